/*
 * Shows the sign-in page from Constants.REMS_URL in a WebView and watches each navigation for a
 * token. A progress overlay is shown when loading starts and hidden when the page reports 100%
 * progress. Both shouldOverrideUrlLoading and onPageFinished pass the URL to returnToken, which
 * ends the hosting activity with the token as its "result" extra once a matching redirect appears.
 */
package com.selbevan.doctor.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.prineVio.ichframework.Utills.Constants;
import com.selbevan.otsukahcp.R;

public class RemsFragment extends Fragment {
    private LinearLayout progressBarLayout;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.rems_login_view, viewGroup, false);
        setProgressBarLayout(view);
        setUpWebView(view);
        return view;
    }

    /**
     * Until this runs, showProgressBar and hideProgressBar do nothing.
     */
    public void setProgressBarLayout(View view) {
        this.progressBarLayout = view.findViewById(R.id.common_layout);
    }

    public void showProgressBar() {
        // Visibility is changed only when it differs, and a null layout is ignored.
        if (this.progressBarLayout != null && this.progressBarLayout.getVisibility() != View.VISIBLE) {
            this.progressBarLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgressBar() {
        if (this.progressBarLayout != null && this.progressBarLayout.getVisibility() != View.GONE) {
            this.progressBarLayout.setVisibility(View.GONE);
        }
    }

    private void setUpWebView(View view) {
        WebView webView = view.findViewById(R.id.webview);
        // JavaScript is enabled; overview mode and a wide viewport fit the page to the screen
        // width, and zoom is allowed.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportZoom(true);
        webView.requestFocus(View.FOCUS_DOWN);
        showProgressBar();
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Only exactly 100 hides the overlay; partial values leave it up.
                if (newProgress == 100) {
                    hideProgressBar();
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(view, webResourceRequest, webResourceError);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("Url:", String.valueOf(Uri.parse(url).getHost()));
                // Checked before the load goes ahead; returning the superclass result lets the
                // WebView load the URL itself.
                returnToken(url);
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Also checks finished pages, so a token URL reached without going through
                // shouldOverrideUrlLoading is still caught.
                returnToken(url);
            }
        });
        webView.loadUrl(Constants.REMS_URL);
    }

    // Passes the token from the login redirect back to the calling activity and closes it; only a
    // redirect to the sign-in service's own scheme and host counts
    private void returnToken(String url) {
        Uri uri = Uri.parse(url);
        Uri rems = Uri.parse(Constants.REMS_URL);
        // The "token" test matches the text anywhere in the URL, while the scheme and authority
        // must equal REMS_URL's exactly; for example, a different port makes the authority differ
        // and nothing happens.
        if (url.contains("token") && getActivity() != null && rems.getScheme().equals(uri.getScheme())
                && rems.getAuthority().equals(uri.getAuthority())) {
            // Null if "token" appears in the URL only outside a query parameter of that name.
            String token = uri.getQueryParameter("token");
            Log.d("url", "final token before practice received");
            Intent intent = new Intent();
            intent.putExtra("result", token);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }
}
