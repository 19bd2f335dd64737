/*
 * Static accessors over one private preferences file. The setters write with apply, so the change
 * shows in memory at once and reaches disk in the background. Of the stored values, only the
 * doctor-app flag is read back in this class. isTechSupportAvailable reads the signed-in user from
 * UserPreference, not this file.
 */
package com.prineVio.ichframework.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.prineVio.ichframework.model.UserModel;

/**
 * App-wide flags kept in the shared preferences.
 */
public class AppSharedPref {
    private static final String PREF_NAME = "app_shared_pref";
    private static final String KEY_DOCTOR_APP = "is_doctor_app";
    private static final String KEY_LIVE_HELP = "live_help_flag";
    private static final String KEY_CHAT_BOT = "chat_bot_enabled";
    private static final String KEY_VIDEO_LOBBY = "video_lobby_enabled";
    private static final String KEY_UNIT = "unit_measurement";
    private static final String TECH_SUPPORT_MODULE = "techSupport";

    private static SharedPreferences prefs(Context context) {
        // The application context makes the same file open from any activity or service context.
        return context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isDoctorApp(Context context) {
        // Stays false until setDoctorApp stores a value.
        return prefs(context).getBoolean(KEY_DOCTOR_APP, false);
    }

    public static void setDoctorApp(Context context, boolean doctorApp) {
        prefs(context).edit().putBoolean(KEY_DOCTOR_APP, doctorApp).apply();
    }

    /** Tech support is available when the signed-in user has its module. */
    public static boolean isTechSupportAvailable(Context context) {
        UserModel userModel = UserPreference.getUserData(context);
        // With no signed-in user, this is false.
        return userModel != null && userModel.isModuleEnabled(TECH_SUPPORT_MODULE);
    }

    public static void setLiveHelpFlag(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(KEY_LIVE_HELP, enabled).apply();
    }

    public static void setChatBotEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(KEY_CHAT_BOT, enabled).apply();
    }

    public static void setVideoLobbyEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(KEY_VIDEO_LOBBY, enabled).apply();
    }

    public static void setUnitMeasurement(Context context, String unit) {
        // In SharedPreferences, putString with null removes the key.
        prefs(context).edit().putString(KEY_UNIT, unit).apply();
    }
}
