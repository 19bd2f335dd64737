package com.prineVio.ichframework.webview;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import com.prineVio.ichframework.BaseFrameworkActivity;
import com.prineVio.ichframework.R;

/**
 * Shows the page at INTENT_URL in a web view under a toolbar titled INTENT_TITLE.
 */
public class IchWebViewActivity extends BaseFrameworkActivity {
    public static final String INTENT_URL = "intent_url";
    public static final String INTENT_TITLE = "intent_title";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ich_web_view);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(getIntent().getStringExtra(INTENT_TITLE));

        WebView webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links followed on the page stay in this view instead of leaving for a browser
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra(INTENT_URL));
    }
}
