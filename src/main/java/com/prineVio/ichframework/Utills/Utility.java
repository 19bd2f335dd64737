package com.prineVio.ichframework.Utills;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.network.DashboardWebService;
import com.squareup.picasso.Picasso;

import java.util.Calendar;
import java.util.Date;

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

    /** Whether the date falls on the current day, in the device's time zone; false for null. */
    public static boolean isToday(Date date) {
        return isSameDay(date, Calendar.getInstance());
    }

    /** Whether the date falls on the day before the current one, across a year boundary too. */
    public static boolean isYesterday(Date date) {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        return isSameDay(date, yesterday);
    }

    private static boolean isSameDay(Date date, Calendar day) {
        if (date == null)
            return false;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.YEAR) == day.get(Calendar.YEAR)
                && calendar.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR);
    }

    public static final String ACTION_PATIENT_STATUS = "patient_status_update";
    public static final String KEY_IS_ACTIVE = "isActive";

    /** Tells the app that the viewed patient is now active or inactive. */
    public static void updatePatientStatusBroadcast(Context context, boolean isActive) {
        Intent intent = new Intent(ACTION_PATIENT_STATUS);
        intent.putExtra(KEY_IS_ACTIVE, isActive);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static final String ACTION_PROFILE_IMAGE_UPDATE = "profile_image_update";

    /**
     * Ends the session on the server and here, and returns to the sign-in screen, the app's
     * launch activity.
     */
    public static void logout(Activity activity) {
        DashboardWebService.destroy();
        DashboardWebService.getInstance(activity.getApplicationContext())
                .logout(false, null, UserPreference.getSessionToken(activity));
        UserPreference.setUserData(activity, null);
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        }
        activity.finish();
    }

    public static Picasso getImageLoader(Context context) {
        return Picasso.with(context);
    }

    public static void registerBroadcastProfileImageUpdate(Context context, BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(ACTION_PROFILE_IMAGE_UPDATE));
    }

    public static void unRegisterBroadcastProfileImageUpdate(Context context, BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }
}
