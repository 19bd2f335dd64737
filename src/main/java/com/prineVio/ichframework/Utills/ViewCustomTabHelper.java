package com.prineVio.ichframework.Utills;

import android.content.Context;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;

/**
 * Opens web pages in a custom tab of the browser.
 */
public class ViewCustomTabHelper {

    public static void navigateToCustomTab(Context context, String url) {
        new CustomTabsIntent.Builder().build().launchUrl(context, Uri.parse(url));
    }
}
