package com.prineVio.ichframework.network;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-in calls of the API server: login, REMS login, practice, password reset and the server status.
 */
public class UserWebService extends WebServiceV2 {
    private static UserWebService instance;

    private UserWebService(Context context) {
        super(context);
    }

    public static UserWebService getInstance(Context context) {
        if (instance == null) {
            instance = new UserWebService(context);
        }
        return instance;
    }

    public static void destroy() {
        instance = null;
    }

    public void doLogin(boolean showProgress, WebServiceCallback callback, String username, String password) {
        post(showProgress, "login", body("username", username, "password", password), null, callback);
    }

    /** Signs in with the token that the REMS sign-in page handed back. */
    public void doLoginProceed(boolean showProgress, WebServiceCallback callback, String token) {
        post(showProgress, "login/proceed", body("token", token), null, callback);
    }

    /** Changes an expired password: the current one must be given. */
    public void postResetPassword(boolean showProgress, WebServiceCallback callback, String currentPassword,
                                  String newPassword, String session) {
        post(showProgress, "resetPassword", body("currentPassword", currentPassword, "newPassword", newPassword),
                session, callback);
    }

    /** Sets the password of a user who must change it. */
    public void putResetPassword(boolean showProgress, WebServiceCallback callback, String newPassword, String session) {
        put(showProgress, "resetPassword", body("newPassword", newPassword), session, callback);
    }

    public void forgotPassword(boolean showProgress, WebServiceCallback callback, String email, Context context) {
        post(showProgress, "forgotPassword", body("email", email), null, callback);
    }

    /** Sends the practice the user chose; the answer is a login answer. */
    public void selectPractice(boolean showProgress, WebServiceCallback callback, String locationId, String session) {
        post(showProgress, "practice", body("MASTER_LOCATION_ID", locationId), session, callback);
    }

    public void getServerStatus(boolean showProgress, WebServiceCallback callback) {
        get(showProgress, "status", null, callback);
    }

    private static JSONObject body(String... pairs) {
        JSONObject body = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) {
                body.put(pairs[i], pairs[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return body;
    }
}
