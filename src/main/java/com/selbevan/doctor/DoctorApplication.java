package com.selbevan.doctor;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.db.AppSharedPref;
import com.selbevan.doctor.doctorApp.BuildConfig;
import com.selbevan.doctor.login.LoginActivity;

import java.util.Timer;
import java.util.TimerTask;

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
        Constants.REMS_URL = System.getProperty(BASE_URL_SETTING) == null ? BuildConfig.REMS_URL
                : Constants.BASE_URL + "rems/login?provider=UBC";
        registerActivityLifecycleCallbacks(new TransitionWatcher());
    }

    private Timer activityTransitionTimer;
    private long applicationTimeOut = Constants.TIME_OUT;
    private volatile boolean idleTimedOut;

    /** Session time-out in minutes: how long the app may stay away from its screens. */
    public void setApplicationTimeOut(long timeOut) {
        applicationTimeOut = timeOut;
    }

    /** Starts counting when the app leaves its screens; at the time-out the session counts as idle. */
    public void startActivityTransitionTimer() {
        stopActivityTransitionTimer();
        activityTransitionTimer = new Timer();
        activityTransitionTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                idleTimedOut = true;
            }
        }, applicationTimeOut * 60 * 1000);
    }

    public void stopActivityTransitionTimer() {
        if (activityTransitionTimer != null) {
            activityTransitionTimer.cancel();
            activityTransitionTimer = null;
        }
        idleTimedOut = false;
    }

    /** Times the gaps between screens; a screen shown after the time-out goes back to the login screen. */
    private class TransitionWatcher implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            boolean idle = idleTimedOut;
            stopActivityTransitionTimer();
            if (idle && !(activity instanceof LoginActivity)) {
                Intent intent = new Intent(activity, LoginActivity.class);
                intent.putExtra("idleTimeout", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (!(activity instanceof LoginActivity)) {
                startActivityTransitionTimer();
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
