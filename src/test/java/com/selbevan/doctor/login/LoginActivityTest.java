/*
 * Robolectric tests that drive the login screen against the test server set up by ServerTest. They
 * cover field validation, sign-in that opens BaseContainer, remembered passwords, update and
 * password-change dialogs, practice choice, terms acceptance, the REMS web sign-in, session-end
 * notices, forgot-password and access requests. Each test builds fresh activities, types into
 * views and clicks them, then uses await for asynchronous answers before asserting on toasts,
 * dialogs, started intents, stored preferences or the records in serverData. The account used
 * picks which server branch a scenario takes, so each scenario signs in with its own email.
 */
package com.selbevan.doctor.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.model.UserModel;
import com.prineVio.ichframework.navigation.BaseContainer;
import com.selbevan.doctor.DoctorApplication;
import com.selbevan.doctor.ServerTest;
import com.selbevan.otsukahcp.R;
import com.urbanairship.UAirship;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;

public class LoginActivityTest extends ServerTest {
    /**
     * Runs a LoginActivity through its full start-up lifecycle; a null intent gives a plain
     * launch.
     */
    private LoginActivity open(Intent intent) {
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /**
     * Opens a fresh screen, fills both fields, clicks each id in taps (for example the
     * save-password checkbox) and presses login. Returns the activity so callers can wait on
     * whatever the click started.
     */
    private LoginActivity signInAs(String email, String password, int... taps) throws Exception {
        LoginActivity activity = open(null);
        ((EditText) activity.findViewById(R.id.et_email_id)).setText(email);
        ((EditText) activity.findViewById(R.id.passwordText)).setText(password);
        for (int id : taps) {
            click(activity, id);
        }
        // Clearing toasts just before login means a later assertion sees only the toast from this
        // attempt, never one left by earlier steps.
        ShadowToast.reset();
        click(activity, R.id.loginButton);
        return activity;
    }

    /**
     * Waits until a start is queued, then consumes it with getNextStartedActivity; removing it
     * keeps a later awaitDashboard on the same activity from matching this intent again.
     */
    private static void awaitDashboard(Activity activity) throws Exception {
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(BaseContainer.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Compares the latest toast with a string resource at once; only for toasts shown
     * synchronously, while awaitToast covers server answers.
     */
    private static void assertToast(int id) {
        assertEquals(string(id), ShadowToast.getTextOfLatestToast());
    }

    private static void awaitToast(String text) throws Exception {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Returns the latest dialog once one exists; tests reset ShadowDialog between scenarios so an
     * old dialog cannot satisfy the wait.
     */
    private static Dialog awaitDialog() throws Exception {
        await(() -> ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void screenShowsVersionApprovalCodeAndServerStatus() throws Exception {
        LoginActivity activity = open(null);
        // Version text and approval code are fixed, but the status icon changes asynchronously, so
        // it is awaited before its toast is checked.
        assertEquals("v1.3", text(activity, R.id.versionText));
        assertEquals(Constants.APPROVAL_CODE, text(activity, R.id.tvApprovalCode));
        ImageView status = activity.findViewById(R.id.appStatusIv);
        await(() -> shadowOf(status.getDrawable()).getCreatedFromResId() == R.drawable.status_up);
        click(activity, R.id.appStatusLayout);
        assertEquals("All services are running.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void goodCredentialsStoreTheUserAndOpenTheDashboard() throws Exception {
        LoginActivity activity = signInAs("doctor@example.com", "Passw0rd1");
        awaitDashboard(activity);
        UserModel user = UserPreference.getUserData(activity);
        // With save-password unticked, the stored user keeps a session token but no password.
        assertNotNull(user.getSessionToken());
        assertNull(user.getPassword());
        // Sign-in also sets the push named user, the static timeout and several flags in
        // app_shared_pref.
        assertEquals("d1", UAirship.shared().getNamedUser().getId());
        assertEquals(30, Constants.TIME_OUT);
        SharedPreferences flags = activity.getSharedPreferences("app_shared_pref", Context.MODE_PRIVATE);
        assertTrue(flags.getBoolean("live_help_flag", false));
        assertTrue(!flags.getBoolean("chat_bot_enabled", true) && !flags.getBoolean("video_lobby_enabled", true));
        assertEquals("imperial", flags.getString("unit_measurement", null));
    }

    @Test
    public void badInputAndRefusalsTellTheUser() throws Exception {
        // Checks run in order: empty email, malformed email, empty password, then the server's
        // refusal. The local failures toast at once, while the refusal arrives asynchronously and
        // is awaited.
        signInAs("", "x");
        assertToast(R.string.enter_email);
        signInAs("doctor@", "x");
        assertToast(R.string.enter_valid_email);
        signInAs("doctor@example.com", "");
        assertToast(R.string.enter_password);
        signInAs("doctor@example.com", "wrong");
        awaitToast("Invalid email or password.");
        // With no active network, even valid credentials get the network error toast
        // synchronously.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        signInAs("doctor@example.com", "Passw0rd1");
        assertToast(R.string.network_error_msg);
    }

    @Test
    public void savedPasswordComesBackOnTheNextStart() throws Exception {
        // Ticking save-password makes the next fresh start prefill both the email and the
        // password.
        LoginActivity activity = signInAs("doctor@example.com", "Passw0rd1", R.id.checkBoxSavePassword);
        awaitDashboard(activity);
        LoginActivity next = open(null);
        assertEquals("doctor@example.com", text(next, R.id.et_email_id));
        assertEquals("Passw0rd1", text(next, R.id.passwordText));
    }

    @Test
    public void updateFlagsShowTheirDialogs() throws Exception {
        // This account forces an update: the dialog's update button starts a market URI for the
        // app's package.
        LoginActivity activity = signInAs("mustupdate@example.com", "Passw0rd8");
        awaitDialog().findViewById(R.id.updateText).performClick();
        assertEquals("market://details?id=com.selbevan.otsukahcp", shadowOf(activity).getNextStartedActivity().getDataString());
        // Resetting dialogs makes awaitDialog wait for the next account's dialog instead of
        // returning this one.
        ShadowDialog.reset();
        // This account's update is optional, and choosing later continues to the dashboard.
        activity = signInAs("update@example.com", "Passw0rd7");
        awaitDialog().findViewById(R.id.laterText).performClick();
        awaitDashboard(activity);
    }

    @Test
    public void passwordChangeIsCheckedAndMadeOnTheServer() throws Exception {
        // An expired password opens the change-password dialog; save-password is ticked so storage
        // of the new password can be checked afterwards.
        LoginActivity activity = signInAs("expired@example.com", "Passw0rd3", R.id.checkBoxSavePassword);
        Dialog dialog = awaitDialog();
        EditText current = dialog.findViewById(R.id.etCurrentPassword);
        EditText password = dialog.findViewById(R.id.etPassword);
        EditText confirm = dialog.findViewById(R.id.etConfirmPassword);
        View submit = dialog.findViewById(R.id.loginButton);
        // Parallel arrays walked one step at a time: each click should put errors[i] on fields[i],
        // and values[i] is then typed to reach the next check. Traced, "short1" then gives
        // password_length, "NoDigitsHere" gives password_number, "1234567890" gives
        // password_length again, and "Other1234" in confirm gives password_mismatch.
        EditText[] fields = {current, password, password, password, password, confirm, confirm};
        String[] values = {"Wrong1234", "short1", "NoDigitsHere", "1234567890", "NewPassw0rd", "Other1234", "NewPassw0rd"};
        int[] errors = {R.string.please_enter_current_password, R.string.enter_password, R.string.password_length,
                R.string.password_number, R.string.password_length, R.string.enter_confirm_password, R.string.password_mismatch};
        for (int i = 0; i < fields.length; i++) {
            submit.performClick();
            assertEquals(string(errors[i]), String.valueOf(fields[i].getError()));
            fields[i].setText(values[i]);
        }
        // Every local check now passes, so the request reaches the server, which refuses the wrong
        // current password.
        submit.performClick();
        awaitToast("The current password is not correct.");
        // With the right current password the change succeeds; the next start prefills the new
        // password, and logging in with it works.
        current.setText("Passw0rd3");
        submit.performClick();
        awaitDashboard(activity);
        LoginActivity next = open(null);
        assertEquals("NewPassw0rd", text(next, R.id.passwordText));
        click(next, R.id.loginButton);
        awaitDashboard(next);
        ShadowDialog.reset();
        // A first-time account gets the same dialog without the current-password section.
        activity = signInAs("newuser@example.com", "Passw0rd4", R.id.checkBoxSavePassword);
        dialog = awaitDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.currentPasswordLayout).getVisibility());
        ((EditText) dialog.findViewById(R.id.etPassword)).setText("Fresh1234");
        ((EditText) dialog.findViewById(R.id.etConfirmPassword)).setText("Fresh1234");
        dialog.findViewById(R.id.loginButton).performClick();
        awaitDashboard(activity);
        // After this first-time change the stored user holds no password, unlike the expired flow
        // above, where the new one is prefilled.
        assertNull(UserPreference.getUserData(activity).getPassword());
    }

    @Test
    public void chosenPracticeGoesToTheServer() throws Exception {
        LoginActivity activity = signInAs("practice@example.com", "Passw0rd5");
        // This account must pick a practice; the list appears asynchronously with two entries.
        await(() -> activity.findViewById(R.id.practiceList) != null);
        ListView list = activity.findViewById(R.id.practiceList);
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(String.valueOf(list.getAdapter().getItem(0)).endsWith("WI 03703"));
        list.performItemClick(null, 0, 0);
        awaitDashboard(activity);
        // The server records the chosen practice code on the fifth user entry (index 4).
        assertEquals("00417", serverData().getAsJsonArray("users").get(4).getAsJsonObject().get("practice").getAsString());
        // Twice, a standalone practice screen is expected to finish after its second row is
        // clicked.
        for (int i = 0; i < 2; i++) {
            Activity practice = Robolectric.buildActivity(RemsPracticeActivity.class).setup().get();
            ((ListView) practice.findViewById(R.id.practiceList)).performItemClick(null, 1, 1);
            await(practice::isFinishing);
        }
    }

    @Test
    public void acceptedTermsOpenTheDashboard() throws Exception {
        // This account must accept the provider terms first; accepting continues to the dashboard
        // with a positive timeout.
        LoginActivity activity = signInAs("terms@example.com", "Passw0rd6");
        await(() -> activity.findViewById(R.id.disclaimerText) != null);
        assertTrue(text(activity, R.id.disclaimerText).contains("provider terms"));
        click(activity, R.id.acceptButton);
        awaitDashboard(activity);
        assertTrue(Constants.TIME_OUT > 0);
    }

    @Test
    public void remsTokenFromTheRedirectSignsIn() throws Exception {
        LoginActivity activity = open(null);
        // REMS login starts a separate activity; the captured intent is used to build that
        // activity directly.
        click(activity, R.id.remsLogin_btn);
        Intent rems = shadowOf(activity).getNextStartedActivity();
        RemsLoginActivity remsActivity = Robolectric.buildActivity(RemsLoginActivity.class, rems).setup().get();
        WebView webView = remsActivity.findViewById(R.id.webview);
        assertEquals(Constants.BASE_URL + "rems/login?provider=UBC", shadowOf(webView).getLastLoadedUrl());
        assertEquals(string(R.string.rems_login), ((Toolbar) remsActivity.findViewById(R.id.toolbar)).getTitle());
        // Signs in by fetching the server's sign-in page directly; the text between "url=" and the
        // next single quote is the redirect URL passed to onPageFinished below.
        URL signIn = new URL(Constants.BASE_URL + "rems/signin?username=doctor@example.com&password=Passw0rd1");
        String page = new String(signIn.openStream().readAllBytes(), "UTF-8");
        // A page finishing on an unrelated host leaves no result.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://elsewhere.example/rems/done?token=x");
        assertNull(shadowOf(remsActivity).getResultIntent());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, page.split("url=")[1].split("'")[0]);
        // The REMS result is handed back to the login activity by hand, which then opens the
        // dashboard.
        shadowOf(activity).receiveResult(rems, Activity.RESULT_OK, shadowOf(remsActivity).getResultIntent());
        awaitDashboard(activity);
    }

    @Test
    public void sessionEndsAreTold() throws Exception {
        // Opening with the logout extra shows the session-expired toast at once.
        open(new Intent().putExtra(LoginActivity.KEY_LOGOUT_SESSION_EXTRA, true));
        assertToast(R.string.session_expired_warning);
        ((DoctorApplication) RuntimeEnvironment.getApplication()).setApplicationTimeOut(0);
        Robolectric.buildActivity(RemsPracticeActivity.class).setup().pause();
        Thread.sleep(100);
        Robolectric.buildActivity(RemsPracticeActivity.class).setup();
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        open(login);
        assertEquals(string(R.string.logged_off_string), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void forgotPasswordTellsTheServersAnswer() throws Exception {
        LoginActivity activity = open(null);
        // Forgot-password shows its own form; the email is checked for empty, then for format,
        // before anything reaches the server.
        click(activity, R.id.forgotPassText);
        await(() -> activity.findViewById(R.id.btn_resend) != null);
        EditText email = activity.findViewById(R.id.et_email_id_forgot);
        click(activity, R.id.btn_resend);
        assertToast(R.string.please_enter_email_id);
        email.setText("nobody");
        click(activity, R.id.btn_resend);
        assertToast(R.string.please_enter_valid_email_id);
        email.setText("nobody@example.com");
        click(activity, R.id.btn_resend);
        awaitToast("No account is registered with this email.");
        // This first valid send is followed at once by going back and reopening the form; only the
        // second send's answer is awaited.
        email.setText("doctor@example.com");
        click(activity, R.id.btn_resend);
        click(activity, R.id.tv_back_sign_in);
        click(activity, R.id.forgotPassText);
        await(() -> activity.findViewById(R.id.btn_resend) != null);
        ((EditText) activity.findViewById(R.id.et_email_id_forgot)).setText("doctor@example.com");
        click(activity, R.id.btn_resend);
        awaitToast("A link to reset your password has been sent to your email.");
        // On success the forgot-password form is removed and the login section is visible again.
        await(() -> activity.findViewById(R.id.btn_resend) == null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loginsection).getVisibility());
    }

    @Test
    public void accessRequestIsCheckedAndRecorded() throws Exception {
        LoginActivity activity = open(null);
        click(activity, R.id.createAccountText);
        // The request form loads asynchronously with United States as the preselected country.
        await(() -> activity.findViewById(R.id.regCountry) != null
                && "United States".equals(text(activity, R.id.regCountry)));
        // Same stepwise walk as the password dialog, but with toasts: for example "55512" gives
        // number_should_be_ten_digit, and "ida" gives please_enter_valid_email_id.
        int[] fields = {R.id.regFirstName, R.id.regLastName, R.id.regPhone, R.id.regPhone, R.id.regEmail, R.id.regEmail, R.id.regHospital};
        String[] values = {"Ida", "Jonsson", "55512", "5551234567", "ida", "ida@example.com", "Elm Clinic"};
        int[] toasts = {R.string.please_enter_first_name, R.string.please_enter_last_name, R.string.please_enter_mobile_number,
                R.string.number_should_be_ten_digit, R.string.please_enter_email_id, R.string.please_enter_valid_email_id,
                R.string.please_enter_hospital_clinic};
        for (int i = 0; i < fields.length; i++) {
            click(activity, R.id.buttonRegister);
            assertToast(toasts[i]);
            ((EditText) activity.findViewById(fields[i])).setText(values[i]);
        }
        click(activity, R.id.buttonRegister);
        awaitToast(string(R.string.request_received));
        // The ten typed digits are stored with a +1 prefix: 5551234567 becomes +15551234567.
        assertEquals("+15551234567", serverData().getAsJsonArray("accessRequests").get(0).getAsJsonObject().get("phone").getAsString());
        assertEquals("Elm Clinic", serverData().getAsJsonArray("accessRequests").get(0).getAsJsonObject().get("hospital").getAsString());
    }
}
