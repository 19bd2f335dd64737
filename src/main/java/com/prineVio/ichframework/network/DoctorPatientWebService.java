/*
 * Sends a new doctor's access request to the server through a shared instance that destroy clears.
 * The request object is turned into JSON with Gson and posted without a session token.
 */
package com.prineVio.ichframework.network;

import android.content.Context;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Calls of the API server about doctors and their patients: the access request of a new doctor.
 */
public class DoctorPatientWebService extends WebServiceV2 {
    private static DoctorPatientWebService instance;

    private DoctorPatientWebService(Context context) {
        super(context);
    }

    public static DoctorPatientWebService getInstance(Context context) {
        if (instance == null) {
            instance = new DoctorPatientWebService(context);
        }
        return instance;
    }

    public static void destroy() {
        instance = null;
    }

    /**
     * The object goes through Gson to a string and then into a JSONObject. A null request becomes
     * the text "null", which JSONObject rejects, and that ends in the catch.
     */
    public void postRequestAccess(boolean showProgress, WebServiceCallback callback, Context context, Object accessRequest) {
        try {
            post(showProgress, "requestAccess", new JSONObject(new Gson().toJson(accessRequest)), null, callback);
        } catch (JSONException e) {
            // When the conversion fails, the callback still runs, with null, so the caller is
            // always answered.
            callback.onResponseRecieved(null);
        }
    }
}
