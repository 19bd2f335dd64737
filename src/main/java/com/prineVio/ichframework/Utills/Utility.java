package com.prineVio.ichframework.Utills;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.prineVio.ichframework.db.AppSharedPref;

/**
 * App-wide helpers: local broadcasts between the screens, and flags.
 */
public class Utility {
    public static final String ACTION_NAVIGATION_DRAWER = "navigation_drawer_action";
    public static final String KEY_MODULE_ID = "module_id";
    public static final String ACTION_BADGE_UPDATE = "badge_update";

    public static boolean isDoctorApp(Context context) {
        return AppSharedPref.isDoctorApp(context);
    }

    /** Asks the dashboard to open the module with the given id. */
    public static void navigationDrawerActionBroadcast(Context context, int moduleId) {
        Intent intent = new Intent(ACTION_NAVIGATION_DRAWER);
        intent.putExtra(KEY_MODULE_ID, moduleId);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void registerBadgeUpdaterBroadcastListener(Context context, BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(ACTION_BADGE_UPDATE));
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
