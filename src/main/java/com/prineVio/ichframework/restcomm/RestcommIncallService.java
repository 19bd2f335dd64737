package com.prineVio.ichframework.restcomm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Plain stand-in for the in-call service of the video call engine, which cannot be had here: it
 * exists only while started, and minimising it does nothing as no call view is ever shown.
 */
public class RestcommIncallService extends Service {
    private static RestcommIncallService instance;

    public static RestcommIncallService getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    public void minimiseIfRunning() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
