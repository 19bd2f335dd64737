/*
 * A single lazily built client for the inbox badge-count endpoint, kept until destroy.
 * getBadgeCount issues a GET on badgeCount with the stored session token.
 */
package com.prineVio.ichframework.network;

import android.content.Context;

import com.prineVio.ichframework.db.UserPreference;

/**
 * Web service of the inbox: the unread badge counts of the signed-in user.
 */
public class MyInboxService extends WebServiceV2 {
    private static MyInboxService instance;

    private MyInboxService(Context context) {
        super(context);
    }

    public static MyInboxService getInstance(Context context) {
        if (instance == null) {
            instance = new MyInboxService(context);
        }
        return instance;
    }

    public static void destroy() {
        instance = null;
    }

    public void getBadgeCount(boolean showProgress, WebServiceCallback callback) {
        get(showProgress, "badgeCount", UserPreference.getSessionToken(context), callback);
    }
}
