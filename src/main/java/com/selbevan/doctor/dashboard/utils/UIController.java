/*
 * Builds a new controller around the given context on each getInstance call and starts the screen
 * whose number is passed. Only DASHBOARD is handled, and it opens BaseContainer.
 */
package com.selbevan.doctor.dashboard.utils;

import android.content.Context;
import android.content.Intent;

import com.prineVio.ichframework.navigation.BaseContainer;

/**
 * Opens the app's main screens by number.
 */
public class UIController {
    public static final int DASHBOARD = 4;

    private final Context context;

    private UIController(Context context) {
        this.context = context;
    }

    public static UIController getInstance(Context context) {
        return new UIController(context);
    }

    public void startActivity(int screen) {
        // Any other number is ignored and nothing starts.
        if (screen == DASHBOARD) {
            context.startActivity(new Intent(context, BaseContainer.class));
        }
    }
}
