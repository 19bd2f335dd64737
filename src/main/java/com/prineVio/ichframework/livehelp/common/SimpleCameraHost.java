package com.prineVio.ichframework.livehelp.common;

import android.content.Context;

/**
 * Plain stand-in for the camera device host of live help: it holds the context and lets the
 * code run; no camera is opened here.
 */
public class SimpleCameraHost implements CameraHost {
    private final Context context;

    public SimpleCameraHost(Context context) {
        this.context = context;
    }
}
