package com.prineVio.ichframework.network;

import android.content.Context;
import android.net.Uri;

import com.prineVio.ichframework.db.UserPreference;

/**
 * Reads data about the patient being viewed: the id the app stores for that patient goes along
 * with the request as patientId.
 */
public class MyProfileWebService extends WebServiceV2 {
    private static MyProfileWebService instance;

    private MyProfileWebService(Context context) {
        super(context);
    }

    public static MyProfileWebService getInstance(Context context) {
        if (instance == null)
            instance = new MyProfileWebService(context);
        return instance;
    }

    public static void destroy() {
        instance = null;
    }

    public void getData(boolean showProgress, WebServiceCallback callback, String sessionToken, Context context,
                        String endPoint) {
        String patientId = UserPreference.getViewedPatientId(context);
        get(showProgress, patientId == null ? endPoint : endPoint + "?patientId=" + Uri.encode(patientId),
                sessionToken, callback);
    }
}
