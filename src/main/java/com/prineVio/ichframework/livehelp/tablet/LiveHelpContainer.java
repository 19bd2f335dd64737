package com.prineVio.ichframework.livehelp.tablet;

import android.Manifest;

/**
 * Live help (video) module: the runtime permissions a video call needs.
 */
public class LiveHelpContainer {
    public static final String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
}
