package com.selbevan.doctor.dashboard.utils;

import android.content.Context;
import android.content.Intent;

/**
 * Opens the app's main screens by number.
 */
public class UIController {
    public static final int DASHBOARD = 4;
    private static final String DASHBOARD_CLASS = "com.prineVio.ichframework.navigation.BaseContainer";

    private final Context context;

    private UIController(Context context) {
        this.context = context;
    }

    public static UIController getInstance(Context context) {
        return new UIController(context);
    }

    public void startActivity(int screen) {
        if (screen == DASHBOARD) {
            Intent intent = new Intent();
            intent.setClassName(context, DASHBOARD_CLASS);
            context.startActivity(intent);
        }
    }
}
