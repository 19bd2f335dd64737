/*
 * Sends account-state changes for the patient being viewed: each call builds a JSON body from the
 * stored viewed-patient id plus one extra key, then hands it with the session token to the
 * inherited put or post. One instance is created lazily and shared until destroy clears it; the
 * next getInstance then builds a new one with the context it is given.
 */
package com.prineVio.ichframework.network;

import android.content.Context;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.db.UserPreference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Changes the account state of the patient being viewed (the id the app stores for that patient).
 */
public class MedicalSummaryWebServices extends WebServiceV2 {
    /**
     * Kept across calls, so the instance holds the context passed when it was first created.
     */
    private static MedicalSummaryWebServices instance;

    private MedicalSummaryWebServices(Context context) {
        super(context);
    }

    public static MedicalSummaryWebServices getInstance(Context context) {
        if (instance == null)
            instance = new MedicalSummaryWebServices(context);
        return instance;
    }

    public static void destroy() {
        instance = null;
    }

    /** Sets the patient active (activate true) or inactive. */
    public void patientActivateDeactivate(boolean showProgress, WebServiceCallback callback, boolean activate) {
        // The route comes from a string resource. The body looks like {patientId: <viewed id>,
        // active: true}.
        put(showProgress, context.getString(R.string.ms_patient_status_route), patientBody("active", activate),
                UserPreference.getSessionToken(context), callback);
    }

    /** Deactivates the patient, giving the doctor's reason. */
    public void deactivatePatient(boolean showProgress, WebServiceCallback callback, String reason) {
        post(showProgress, context.getString(R.string.ms_deactivation_reason_route), patientBody("reason", reason),
                UserPreference.getSessionToken(context), callback);
    }

    /**
     * If the stored id is null, org.json's put leaves patientId out of the body. A JSONException
     * is only printed, and the body built so far is still returned.
     */
    private JSONObject patientBody(String key, Object value) {
        JSONObject body = new JSONObject();
        try {
            body.put("patientId", UserPreference.getViewedPatientId(context));
            body.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }
}
