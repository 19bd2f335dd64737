/*
 * Keeps the signed-in user as one Gson-serialized JSON string in a private preferences file. Each
 * read deserializes again, so callers get a new object, and changes to it are kept only after
 * setUserData. The session token and user id come from that object. The same file also holds a
 * login flag and the id of the patient being viewed.
 */
package com.prineVio.ichframework.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.prineVio.ichframework.model.UserModel;

/**
 * The signed-in user, kept as JSON in the shared preferences.
 */
public class UserPreference {
    private static final String PREF_NAME = "user_preference";
    private static final String KEY_USER = "user_data";
    private static final String KEY_REMS_LOGIN = "rems_login_active";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static UserModel getUserData(Context context) {
        String json = prefs(context).getString(KEY_USER, null);
        // Null when no user is stored; otherwise a new object on each call.
        return json == null ? null : new Gson().fromJson(json, UserModel.class);
    }

    public static void setUserData(Context context, UserModel userModel) {
        // Passing null removes the key, so getUserData returns null afterwards; Utility.logout
        // relies on this.
        prefs(context).edit().putString(KEY_USER, userModel == null ? null : new Gson().toJson(userModel)).apply();
    }

    public static String getSessionToken(Context context) {
        UserModel userModel = getUserData(context);
        // Null when no user is signed in.
        return userModel == null ? null : userModel.getSessionToken();
    }

    public static String getUserId(Context context) {
        UserModel userModel = getUserData(context);
        return userModel == null ? null : userModel.getId();
    }

    public static boolean isRemsLoginActive(Context context) {
        return prefs(context).getBoolean(KEY_REMS_LOGIN, false);
    }

    public static void setRemsLoginActive(Context context, boolean active) {
        prefs(context).edit().putBoolean(KEY_REMS_LOGIN, active).apply();
    }

    private static final String KEY_VIEWED_PATIENT = "viewed_patient_id";

    /** The id of the patient whose summary is being viewed, or null. */
    public static String getViewedPatientId(Context context) {
        // Null until set; setting null removes the key again.
        return prefs(context).getString(KEY_VIEWED_PATIENT, null);
    }

    public static void setViewedPatientId(Context context, String patientId) {
        prefs(context).edit().putString(KEY_VIEWED_PATIENT, patientId).apply();
    }
}
