/*
 * Logs through android.util.Log, turning a null message into the text "null".
 */
package com.prineVio.ichframework.Utills;

import android.util.Log;

public class LogUtils {
    public static void LOGD(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void LOGE(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
