/*
 * Handles the activity result of a profile picture request by sending a local broadcast, so the
 * headers can reload the image without holding a reference to the screen that started the request.
 */
package com.prineVio.ichframework.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.prineVio.ichframework.Utills.Utility;

/**
 * Hands the result of picking a new profile picture on to the headers, which reload it.
 */
public class ProfileImageHelper {
    /**
     * The picture request has to be started with this code, because updateProfileImage ignores
     * results that carry any other code.
     */
    public static final int REQUEST_PROFILE_IMAGE = 301;
    private final Context context;

    public ProfileImageHelper(Context context) {
        this.context = context;
    }

    public void updateProfileImage(int requestCode, int resultCode, Intent data) {
        // All three checks must pass: a cancelled pick, a result for another request or a missing
        // data intent sends nothing.
        if (requestCode == REQUEST_PROFILE_IMAGE && resultCode == Activity.RESULT_OK && data != null) {
            // The broadcast names only the action and carries no image; a local broadcast reaches
            // only receivers registered in this app.
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(Utility.ACTION_PROFILE_IMAGE_UPDATE));
        }
    }
}
