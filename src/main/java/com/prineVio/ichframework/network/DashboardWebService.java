/*
 * Sends the dashboard's server calls through one shared instance. getModuleInfo sends the stored
 * session token, while logout takes its token from the caller.
 */
package com.prineVio.ichframework.network;

import android.content.Context;

import com.prineVio.ichframework.db.UserPreference;

/**
 * Web service of the dashboard: the modules' titles and descriptions, and signing out.
 */
public class DashboardWebService extends WebServiceV2 {
    /**
     * Shared instance; destroy clears it, so the next getInstance builds a new one with the
     * context it is given.
     */
    private static DashboardWebService instance;

    private DashboardWebService(Context context) {
        super(context);
    }

    public static DashboardWebService getInstance(Context context) {
        if (instance == null) {
            instance = new DashboardWebService(context);
        }
        return instance;
    }

    public static void destroy() {
        instance = null;
    }

    /**
     * The session token is read from the stored preferences each time this is called.
     */
    public void getModuleInfo(boolean showProgress, WebServiceCallback callback) {
        get(showProgress, "moduleInfo", UserPreference.getSessionToken(context), callback);
    }

    /**
     * Sent with no body; the caller supplies the token, which can differ from the stored one.
     */
    public void logout(boolean showProgress, WebServiceCallback callback, String sessionToken) {
        post(showProgress, "logout", null, sessionToken, callback);
    }
}
