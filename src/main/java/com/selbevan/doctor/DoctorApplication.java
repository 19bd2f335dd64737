package com.selbevan.doctor;

import android.app.Application;

import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.db.AppSharedPref;
import com.selbevan.doctor.doctorApp.BuildConfig;

public class DoctorApplication extends Application {
    /**
     * Server address setting: system properties that, when set, point the app at another API
     * server and socket server than the build's.
     */
    public static final String BASE_URL_SETTING = "otsukahcp.baseUrl";
    public static final String SOCKET_URL_SETTING = "otsukahcp.socketUrl";

    @Override
    public void onCreate() {
        super.onCreate();
        Constants.BASE_URL = System.getProperty(BASE_URL_SETTING, BuildConfig.BASE_URL);
        Constants.URL_SOCKET = System.getProperty(SOCKET_URL_SETTING, BuildConfig.SOCKET_URL);
        AppSharedPref.setDoctorApp(this, true);
    }
}
