package com.selbevan.doctor.login;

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
        View inflate = layoutInflater.inflate(R.layout.rems_login_view, viewGroup, false);
        setProgressBarLayout(inflate);
        setUpWebView(inflate);
        return inflate;
    }

    public void setProgressBarLayout(View view) {
        this.progressBarLayout = (LinearLayout) view.findViewById(R.id.common_layout);
    }

    public void showProgressBar() {
        LinearLayout linearLayout = this.progressBarLayout;
        if (linearLayout != null && linearLayout.getVisibility() != View.VISIBLE) {
            this.progressBarLayout.setVisibility(0);
        }
    }

    public void hideProgressBar() {
        LinearLayout linearLayout = this.progressBarLayout;
        if (linearLayout != null && linearLayout.getVisibility() != 8) {
            this.progressBarLayout.setVisibility(8);
        }
    }

    private void setUpWebView(View view) {
        WebView webView = (WebView) view.findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportZoom(true);
        webView.requestFocus(130);
        showProgressBar();
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView2, int i) {
                super.onProgressChanged(webView2, i);
                if (i == 100) {
                    RemsFragment.this.hideProgressBar();
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView webView2, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView2, webResourceRequest, webResourceError);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView2, String str) {
                Log.d("Url:", String.valueOf(Uri.parse(str).getHost()));
                RemsFragment.this.returnToken(str);
                return super.shouldOverrideUrlLoading(webView2, str);
            }

            @Override
            public void onPageFinished(WebView webView2, String str) {
                super.onPageFinished(webView2, str);
                if (RemsFragment.this.getActivity() != null) {
                    RemsFragment.this.returnToken(str);
                }
            }
        });
        webView.loadUrl(Constants.REMS_URL);
    }

    // Passes the token from the login redirect back to the calling activity and closes it; only a
    // redirect to the sign-in service's own scheme and host counts
    private void returnToken(String str) {
        Uri uri = Uri.parse(str);
        Uri rems = Uri.parse(Constants.REMS_URL);
        if (str.contains("token") && getActivity() != null && rems.getScheme().equals(uri.getScheme())
                && rems.getAuthority().equals(uri.getAuthority())) {
            String queryParameter = uri.getQueryParameter("token");
            Log.d("url", "final token before practice received");
            Intent intent = new Intent();
            intent.putExtra("result", queryParameter);
            getActivity().setResult(-1, intent);
            getActivity().finish();
        }
    }
}
