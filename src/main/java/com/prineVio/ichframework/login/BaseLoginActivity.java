/*
 * Gives login screens shared helpers: the footer's privacy-policy link and server-status
 * indicator, the application time-out, the store page, and the step on to the dashboard. The
 * status request stores the server's text for statusClickListner and sets the indicator's icon
 * when the reply arrives. Subclasses supply the disclaimer parsing, the social sign-in and the
 * disclaimer view. checkLinphoneServiceAndProceedToDashboard goes straight to proceedToDashboard,
 * which here only hides the progress bar.
 */
package com.prineVio.ichframework.login;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prineVio.ichframework.BaseFrameworkActivity;
import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.model.Disclaimers;
import com.prineVio.ichframework.model.UserModel;
import com.prineVio.ichframework.network.UserWebService;
import com.selbevan.doctor.DoctorApplication;

import org.json.JSONObject;

/**
 * Base of the login screens: footer with the server status, session time-out, store page and the
 * way on to the dashboard.
 */
public abstract class BaseLoginActivity extends BaseFrameworkActivity {
    public static final String KEY_LOGOUT_SESSION_EXTRA = "logout_session";

    protected Context context;
    protected LinearLayout progressBarLayout;
    protected ImageView appStatusIv;
    protected LinearLayout appStatusLayout;
    protected boolean isLanchedByIncomingCallDialog;
    protected boolean idletimeOut;
    protected Dialog dialog;
    protected String registrationType;
    private String appStatusText;

    /** Tapping the status indicator tells the server status. */
    protected View.OnClickListener statusClickListner = v -> Toast.makeText(this,
            appStatusText != null ? appStatusText : getString(R.string.server_status_unknown), Toast.LENGTH_LONG).show();

    public abstract void disclaimerParsing(JSONObject json, UserModel userData);

    public abstract void fbLogin(Disclaimers disclaimers);

    public abstract void twitterLogin(Disclaimers disclaimers);

    public abstract void showDisclaimersView(boolean isFromManualLogin, Disclaimers disclaimers);

    protected void setPrivacyPolicyFooterView() {
        TextView privacyPolicy = findViewById(R.id.privacyPolicyText);
        // Html.fromHtml turns the string's link markup into spans, and LinkMovementMethod makes
        // those links open when tapped.
        privacyPolicy.setText(Html.fromHtml(getString(R.string.privacy_policy_link)));
        privacyPolicy.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /** Asks the server for its status and shows it on the footer's indicator. */
    protected void callStatusIndicatorWebservice() {
        UserWebService.destroy();
        UserWebService.getInstance(this).getServerStatus(false, json -> {
            // With no reply or no message object, the indicator shows down and the tap text is
            // "server unreachable". With a message object, its "up" flag chooses the icon and its
            // "text" becomes the tap text, which may be empty.
            JSONObject status = json == null ? null : json.optJSONObject(Constants.MESSAGE_KEY);
            boolean up = status != null && status.optBoolean("up");
            appStatusText = status != null ? status.optString("text") : getString(R.string.server_unreachable);
            // appStatusIv must be set by the subclass before the reply arrives.
            appStatusIv.setImageResource(up ? R.drawable.status_up : R.drawable.status_down);
        });
    }

    /**
     * Does nothing while progressBarLayout is null.
     */
    public void hideProgressBar() {
        if (progressBarLayout != null) {
            progressBarLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Needs the application to be a DoctorApplication, or the cast throws.
     */
    protected void setApplicationTimeOut(long timeOut) {
        ((DoctorApplication) getApplication()).setApplicationTimeOut(timeOut);
    }

    /** Opens the app's store page, in the store app or else in the browser. */
    protected void openPlayStore() {
        // The market: scheme opens the store app. If no activity handles it,
        // ActivityNotFoundException leads to the same page on the web.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    // This program holds no call service: the call-service hooks do only what signing in needs.
    protected void stopLinphoneService() {
    }

    protected void initLinphoneServiceIfNeeded(JSONObject json) {
    }

    protected void checkLinphoneServiceAndProceedToDashboard() {
        proceedToDashboard();
    }

    protected void proceedToDashboard() {
        hideProgressBar();
    }
}
