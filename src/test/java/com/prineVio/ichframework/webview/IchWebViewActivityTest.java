/*
 * Checks that IchWebViewActivity takes its URL and title from intent extras: the title appears on
 * the toolbar and the URL is the web view's last loaded address.
 */
package com.prineVio.ichframework.webview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import com.prineVio.ichframework.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Uses the Robolectric runner directly rather than ServerTest; the page is checked through the
 * shadow web view's last loaded URL.
 */
@RunWith(RobolectricTestRunner.class)
public class IchWebViewActivityTest {

    @Test
    public void showsTheUrlUnderATitledToolbar() {
        Intent intent = new Intent()
                .putExtra(IchWebViewActivity.INTENT_URL, "https://example.org/guide")
                .putExtra(IchWebViewActivity.INTENT_TITLE, "Guidance");
        IchWebViewActivity activity = Robolectric.buildActivity(IchWebViewActivity.class, intent).setup().get();
        assertEquals("Guidance", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("https://example.org/guide", shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
