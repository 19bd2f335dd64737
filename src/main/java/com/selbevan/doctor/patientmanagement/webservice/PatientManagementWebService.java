/*
 * Keeps one shared instance, created lazily from the first context given and cleared by destroy,
 * so the next getInstance builds a new one with its own context. Lookups are GET requests under
 * patientmanagement/lookups/, named by a LOOKUP_ constant. postPatientData sends the form's
 * parameters as one JSON object and adds the picked picture when asked.
 */
package com.selbevan.doctor.patientmanagement.webservice;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;

import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.network.WebServiceV2;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

/**
 * Web service of patient management: the lookup lists of the patient form and adding a patient.
 */
public class PatientManagementWebService extends WebServiceV2 {
    public static final String LOOKUP_CHRONIC_DISEASES = "chronicDiseases";
    public static final String LOOKUP_PROVIDERS = "providers";
    public static final String LOOKUP_ACCOUNTS = "accounts";
    public static final String LOOKUP_PROGRAMS = "programs";

    private static PatientManagementWebService instance;

    private PatientManagementWebService(Context context) {
        super(context);
    }

    /**
     * While an instance exists, the context passed in is ignored.
     */
    public static PatientManagementWebService getInstance(Context context) {
        if (instance == null) {
            instance = new PatientManagementWebService(context);
        }
        return instance;
    }

    public static void destroy() {
        instance = null;
    }

    /** One lookup list (LOOKUP_*) of the patient form. */
    public void getLookupData(boolean showProgress, WebServiceCallback callback, String session, String lookup) {
        get(showProgress, "patientmanagement/lookups/" + lookup, session, callback);
    }

    public void postPatientData(boolean showProgress, WebServiceCallback callback, String session, Context context,
                                HashMap<String, Object> params) {
        // The picture is attached only when the caller put a mediaType key and a picture has been
        // picked. The mediaType value itself is left as given.
        if (params.containsKey("mediaType") && Utils.userBitmap != null) {
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            // JPEG at quality 90, then Base64 with NO_WRAP so the encoded string has no line
            // breaks.
            Utils.userBitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
            params.put("media", Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP));
        }
        // params is changed in place, so the caller's map gains the media entry too.
        post(showProgress, "patientmanagement/patients", new JSONObject(params), session, callback);
    }
}
