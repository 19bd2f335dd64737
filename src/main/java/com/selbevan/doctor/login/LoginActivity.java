/*
 * Runs the sign-in screen. It takes email and password, or starts a separate REMS sign-in screen
 * and waits for its result, then sends the credentials through UserWebService. Every JSON reply
 * goes to handleLoginResponse through the shared loginCallback. A successful reply is parsed into
 * the userData field, merged with values already held in UserPreference and stored again before
 * the module flags, timeout and push-notification user id are set. The steps after login then run
 * in a fixed order: required update, optional update, expired password, facility choice, terms
 * disclaimer, forced password change and finally the dashboard. Registration, forgot password,
 * disclaimer and facility screens are fragments swapped into one container while the login form is
 * hidden, and the back button shows the form again.
 */
package com.selbevan.doctor.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.login.BaseLoginActivity;
import com.prineVio.ichframework.login.DisclaimerFragment;
import com.prineVio.ichframework.model.Disclaimers;
import com.prineVio.ichframework.model.LoginResponse;
import com.prineVio.ichframework.model.Modules;
import com.prineVio.ichframework.model.OtsukaFacility;
import com.prineVio.ichframework.model.RegistationModel;
import com.prineVio.ichframework.model.UserModel;
import com.prineVio.ichframework.network.UserWebService;
import com.prineVio.ichframework.network.WebServiceV2;
import com.selbevan.doctor.DoctorApplication;
import com.selbevan.doctor.dashboard.utils.UIController;
import com.selbevan.otsukahcp.R;
import com.urbanairship.UAirship;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseLoginActivity implements View.OnClickListener, DisclaimerFragment.DisclaimerCallBack {

    private EditText email;
    private EditText password;
    private TextView forgotPassword;
    /**
     * onClick tells the login button from the others by reference, and tells the two text links
     * apart by view id.
     */
    private TextView login, createAccount;
    /**
     * Read when a login or password-reset reply arrives, to decide whether the typed password is
     * stored with the user model or cleared to null.
     */
    private CheckBox savePassword;

    private TextView mTvVersion;
    /**
     * Set only by a successful reply in handleLoginResponse. proceedToLogin, the reset dialog,
     * proceedToDashboard and callDashBoard all dereference it without a null check, so they assume
     * such a reply has already arrived.
     */
    private LoginResponse userData;
    /**
     * Both update flags are overwritten by getAppInfo on every successful reply and are false when
     * the reply has no appInfo object.
     */
    private boolean appUpdateAvailable;
    private boolean appUpdateRequired;
    /**
     * Used both as the fragment tag and as the back-stack entry name when the registration or
     * forgot-password fragment replaces the container.
     */
    private static final String REG_FLAG = "Registration";
    private static final String FORGOT_FLAG = "Forgot";
    private static final String DOCTOR_APP = "doctorApp";
    private static final String DOCTOR_CA_APP = "doctorCanadaApp";
    private static final String OTSUKA_APP = "otsukaHcp";
    private View loginSection;
    private LinearLayout remsLayout;
    private Button remsLoginBtn;

    /**
     * Ties the RemsLoginActivity launch to its result in onActivityResult, so results from other
     * launches are ignored there.
     */
    private final int REMS_REQUEST_CODE = 12980;

    private TextView tvApprovalCode;

    /**
     * Shared by manual login and REMS login. The isDestroyed check drops replies that arrive after
     * the activity has finished, so no toasts or dialogs are raised on a dead window.
     */
    private WebServiceV2.WebServiceCallback loginCallback = object -> {
        if (!isDestroyed())
            handleLoginResponse(object);
    };

    /**
     * Branches on the success key: 1 runs the full sign-in setup, 0 shows the server's message and
     * any other value shows a generic error. Any exception thrown while reading or applying the
     * reply lands in the catch below and shows the same generic error.
     */
    private void handleLoginResponse(JSONObject object) {
        if (object != null) {
            try {
                if (object.getInt(Constants.SUCCESS_KEY) == 1) {

                    // Gson fills only the fields present in the reply and leaves the rest null or
                    // zero, which is why the next checks fall back to the stored user for the
                    // session token and brand link.
                    userData = new Gson().fromJson(object.toString(), LoginResponse.class);
                    if (userData.getSession() == null) {
                        userData.setSession(UserPreference.getUserData(getApplicationContext()).getSessionToken());
                    }
                    if (userData.getBrandLink() == null) {
                        userData.setBrandLink(UserPreference.getUserData(getApplicationContext()).getBrandLink());
                    }
                    // A timeout of 0 is taken to mean the reply did not send one, so the previous
                    // Constants.TIME_OUT stays in effect.
                    if (userData.getTimeout() != 0) {
                        Constants.TIME_OUT = userData.getTimeout();
                        setApplicationTimeOut(Constants.TIME_OUT);
                    }
                    // The top-level reply values are copied into the nested user model because
                    // that model is the object stored in UserPreference and read back later.
                    userData.getUserModel().setSessionToken(userData.getSession());
                    userData.getUserModel().setBrandLink(userData.getBrandLink());
                    userData.getUserModel().setRecordCall(userData.getRecordCall());
                    userData.getUserModel().setPasswordExpired(userData.getPasswordExpired());

                    // When the box is unchecked, the model is stored at once with a null password.
                    // It is stored again after the module map and brand URL are added.
                    if (savePassword.isChecked()) {
                        userData.getUserModel().setPassword(password.getText().toString());
                    } else {
                        userData.getUserModel().setPassword(null);
                        UserPreference.setUserData(context, userData.getUserModel());
                    }
                    // Modules are indexed by key, so a repeated key keeps the last entry. For
                    // example, a list with keys video and chatbot turns live help and chatbot on
                    // and video lobby off.
                    if (userData.getUserModel().getModules() != null) {
                        HashMap<String, Modules> hashMap = new HashMap<>();
                        for (Modules modules : userData.getUserModel().getModules()) {
                            hashMap.put(modules.getKey(), modules);
                        }
                        if (hashMap.containsKey("video")) {
                            AppSharedPref.setLiveHelpFlag(context, true);
                        } else {
                            AppSharedPref.setLiveHelpFlag(context, false);
                            // Without the video module, live help is switched off and the
                            // background call service is stopped.
                            stopLinphoneService();
                        }
                        if (hashMap.containsKey("chatbot")) {
                            AppSharedPref.setChatBotEnabled(context, true);
                        } else {
                            AppSharedPref.setChatBotEnabled(context, false);
                        }
                        if (hashMap.containsKey("videoLobby")) {
                            AppSharedPref.setVideoLobbyEnabled(context, true);
                        } else {
                            AppSharedPref.setVideoLobbyEnabled(context, false);
                        }
                        userData.getUserModel().setModulesHashMap(hashMap);
                    } else {
                        // With no module list at all, only live help is turned off here. The
                        // chatbot and video lobby flags keep whatever values were stored before.
                        AppSharedPref.setLiveHelpFlag(context, false);
                        stopLinphoneService();
                    }
                    userData.getUserModel().setBrandUrl(userData.getBrandUrl());
                    UserPreference.setUserData(context, userData.getUserModel());
                    // Receives the raw reply rather than userData, so the call service setup reads
                    // its own fields from the JSON.
                    initLinphoneServiceIfNeeded(object);
                    if (userData.getUserModel().getUnitPreference() != null) {
                        AppSharedPref.setUnitMeasurement(context, userData.getUserModel().getUnitPreference());
                    }
                    // If the reply has no message object, optJSONObject returns null and
                    // getAppInfo throws when it reads from it. The catch below then reports a
                    // generic error.
                    getAppInfo(object.optJSONObject(Constants.MESSAGE_KEY));
                    if (UserPreference.getUserData(getApplicationContext()) != null) {
                        String id = UserPreference.getUserData(getApplicationContext()).getId();
                        // Binds push notifications to the stored user id, so messages sent to this
                        // user reach the device.
                        UAirship.shared().getNamedUser().setId(id);
                    }
                    // A required update blocks everything else. An optional update is offered
                    // before the password check, and proceedToLogin only runs when neither update
                    // dialog nor the expired-password dialog is shown.
                    if (appUpdateRequired) {
                        showCustomDialogUpdateRequired();
                    } else if (appUpdateAvailable) {
                        showCustomDialogUpdateAvailable(object);
                    } else if (userData.getUserModel().getPasswordExpired()) {
                        showResetPasswordDialog();
                    } else {
                        proceedToLogin();
                    }
                } else if (object.getInt(Constants.SUCCESS_KEY) == 0) {
                    // getString throws when the message key is missing, which falls to the generic
                    // error in the catch.
                    String message = object.getString(Constants.MESSAGE_KEY);
                    if (message != null) {
                        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(LoginActivity.this, R.string.error_retrieving_data_try_again_, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(LoginActivity.this, R.string.error_retrieving_data_try_again_, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Reads the launch extras before building the UI: an incoming-call flag, a session-expired
     * flag that triggers a warning toast, and an idle-timeout flag that triggers a logged-off
     * dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_register);

        Intent i = getIntent();
        Bundle bundle = i.getExtras();

        if (bundle != null) {
            isLanchedByIncomingCallDialog = bundle.getBoolean("call_key", false);
            boolean sessionExpired = bundle.getBoolean(KEY_LOGOUT_SESSION_EXTRA, false);
            if (sessionExpired) {
                Toast.makeText(LoginActivity.this, getResources().getString(R.string.session_expired_warning), Toast.LENGTH_LONG).show();
            }
        }

        // Read through getBooleanExtra, so it works even when the bundle is null and defaults to
        // false.
        idletimeOut = i.getBooleanExtra("idleTimeout", false);

        ((DoctorApplication) getApplication()).stopActivityTransitionTimer();

        if (idletimeOut) {
            Utils.showCustomDialog(this, getString(R.string.idle_timeout), getString(R.string.logged_off_string));
        }

        // getUiControls assigns context, which the listeners and preference calls set up there
        // rely on.
        getUiControls();
        Utils.isOnline(this);
    }

    /**
     * Only a RESULT_OK from the REMS screen is handled. A result string longer than one character
     * is passed on as the login value for doLoginProceed, while a null, empty or one-character
     * result shows the REMS session error dialog.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REMS_REQUEST_CODE && resultCode == RESULT_OK) {
            if (data.hasExtra("result")) {
                String success = data.getStringExtra("result");
                if (success != null && success.length() > 1) {
                    // The web service singleton is destroyed first so the login request runs on a
                    // newly created instance, the same way manual login does.
                    UserWebService.destroy();
                    UserWebService.getInstance(context).doLoginProceed(true, loginCallback, success);
                } else {
                    Utils.showCustomDialog(this, "", getString(R.string.rems_session_error_msg));
                }
            }
        }
    }

    /**
     * context is set before anything else because the touch listeners and UserPreference calls
     * below use it. The stored user is read once here, and the checkbox listener keeps using that
     * same instance.
     */
    private void getUiControls() {

        context = this;
        UserModel userModel = UserPreference.getUserData(context);
        email = findViewById(R.id.et_email_id);
        password = findViewById(R.id.passwordText);
        login = findViewById(R.id.loginButton);
        forgotPassword = findViewById(R.id.forgotPassText);
        forgotPassword.setOnClickListener(this);
        createAccount = findViewById(R.id.createAccountText);
        createAccount.setOnClickListener(this);
        progressBarLayout = findViewById(R.id.common_layout);
        login.setOnClickListener(this);
        savePassword = findViewById(R.id.checkBoxSavePassword);
        loginSection = findViewById(R.id.loginsection);
        remsLoginBtn = findViewById(R.id.remsLogin_btn);
        remsLayout = findViewById(R.id.rems_layout);

        // Touches on the container hide the keyboard. Returning false lets the event carry on to
        // the touched views.
        findViewById(R.id.login_container).setOnTouchListener((v, event) -> {
            if (!(v instanceof EditText))
                Utils.hideKeypad(context);
            return false;
        });

        findViewById(R.id.scroll_login).setOnTouchListener((v, event) -> {
            if (!(v instanceof EditText))
                Utils.hideKeypad(context);
            return false;
        });

        savePassword.setOnCheckedChangeListener((buttonView, isChecked) -> {

        });
        // Each tap stores the choice at once: the stored user gets the current password text or
        // null. When no user is stored yet, a new model holding only the password is saved.
        savePassword.setOnClickListener(view -> {
            if (savePassword.isChecked()) {

                if (userModel != null)
                    userModel.setPassword(password.getText().toString());
            } else {
                if (userModel != null)
                    userModel.setPassword(null);
            }
            if (userModel != null)
                UserPreference.setUserData(this, userModel);
            else {
                UserModel newUserModel = new UserModel();
                if (savePassword.isChecked()) {
                    newUserModel.setPassword(password.getText().toString());
                } else {
                    newUserModel.setPassword(null);
                }
                UserPreference.setUserData(this, newUserModel);
            }
        });


        mTvVersion = findViewById(R.id.versionText);

        // This screen hides account creation and shows the footer with the service-status
        // indicator, version text and REMS entry.
        createAccount.setVisibility(View.GONE);
        View footer = findViewById(R.id.otsukaFooter);
        footer.setVisibility(View.VISIBLE);
        appStatusIv = footer.findViewById(R.id.appStatusIv);
        appStatusLayout = footer.findViewById(R.id.appStatusLayout);
        appStatusLayout.setOnClickListener(statusClickListner);

        remsLayout.setVisibility(View.VISIBLE);
        remsLoginBtn.setOnClickListener(remsLoginClickListener);
        setPrivacyPolicyFooterView();
        tvApprovalCode = findViewById(R.id.tvApprovalCode);
        tvApprovalCode.setVisibility(View.VISIBLE);
        tvApprovalCode.setText(Constants.APPROVAL_CODE);
        ((TextView) footer.findViewById(R.id.versionText)).setText("v" + Utils.getVersionName(context));

        // The box starts checked only when a password was stored by an earlier sign-in or checkbox
        // tap.
        if (userModel != null && userModel.getPassword() != null) {
            savePassword.setChecked(true);
        }
        // Fields are prefilled only when the last sign-in was manual. The REMS button sets the
        // REMS flag to true, and the login button sets it back to false.
        if (userModel != null && userModel.getUsername() != null && !UserPreference.isRemsLoginActive(context)) {
            email.setText(userModel.getUsername().trim());
            password.setText(userModel.getPassword());
        }

        callStatusIndicatorWebservice();
    }

    /**
     * The REMS flag is set before launching, so a later visit to this screen skips prefilling. The
     * result comes back to onActivityResult under REMS_REQUEST_CODE.
     */
    private View.OnClickListener remsLoginClickListener = v -> {
        UserPreference.setRemsLoginActive(context, true);
        Intent intent = new Intent(LoginActivity.this, RemsLoginActivity.class);
        startActivityForResult(intent, REMS_REQUEST_CODE);
    };

    /**
     * Works in two modes. For an expired password it asks for the current password and calls
     * postResetPassword; for a forced change it asks only for the new one and calls
     * putResetPassword. Both send the session token from userData, and both replies go to
     * onResponseReceivedEvent.
     */
    private void showResetPasswordDialog() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        View customView = Objects.requireNonNull(inflater).inflate(R.layout.login_reset_password, null);

        LinearLayout currentPasswordLayout = customView.findViewById(R.id.currentPasswordLayout);
        EditText etPassword = customView.findViewById(R.id.etPassword);
        EditText etConfirmPassword = customView.findViewById(R.id.etConfirmPassword);
        TextView loginButton = customView.findViewById(R.id.loginButton);
        TextView resetText = customView.findViewById(R.id.resetText);


        EditText etCurrentPassword = customView.findViewById(R.id.etCurrentPassword);

        if (userData.getUserModel().getPasswordExpired()) {
            resetText.setText(getResources().getString(R.string.password_subtitle));
            // In expired mode only the current-password field is made visible. In the other mode
            // its whole layout is hidden, and its empty text is never checked.
            etCurrentPassword.setVisibility(View.VISIBLE);
        } else {
            resetText.setText(getResources().getString(R.string.enter_new_password));
            currentPasswordLayout.setVisibility(View.GONE);
        }

        Dialog dialog = new Dialog(this, R.style.DialogSlideAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(customView);
        // The dialog cannot be closed with back or an outside touch. It closes when
        // onResponseReceivedEvent gets a success reply.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(dialog.getWindow().getAttributes());
        // On tablets the width is a fixed 500 pixels; elsewhere the dialog fills the screen width.
        if (Utils.isTablet(context))
            wmlp.width = 500;
        else
            wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(wmlp);
        dialog.show();

        loginButton.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {
                // Checks run in order, and the first failure shows its error and stops. For
                // example, a 7-character or 21-character new password fails the length check
                // before the digit checks run. The new password's length counts spaces, because
                // trim is used only for the emptiness checks.
                String newPass = etPassword.getText().toString();
                String confirmPassword = etConfirmPassword.getText().toString();
                String currentPassword = etCurrentPassword.getText().toString();

                if (userData.getUserModel().getPasswordExpired() && currentPassword.trim().isEmpty()) {
                    etCurrentPassword.setError(context.getResources().getString(R.string.please_enter_current_password));
                    etCurrentPassword.setFocusableInTouchMode(true);
                    etCurrentPassword.requestFocus();
                } else if (newPass.trim().isEmpty()) {
                    etPassword.setError(context.getResources().getString(R.string.enter_password));
                } else if (newPass.length() < 8 || newPass.length() > 20) {
                    etPassword.setError(context.getResources().getString(R.string.password_length));
                } else if (Utils.getNumberDigits(newPass) == 0) {
                    etPassword.setError(context.getResources().getString(R.string.password_number));
                } else if (Utils.getNumberDigits(newPass) == newPass.length()) {
                    etPassword.setError(context.getResources().getString(R.string.password_length));
                } else if (TextUtils.isEmpty(confirmPassword.trim())) {
                    etConfirmPassword.setError(context.getResources().getString(R.string.enter_confirm_password));
                } else if (!confirmPassword.equals(newPass)) {
                    etConfirmPassword.setError(context.getResources().getString(R.string.password_mismatch));
                } else {
                    // The same expired flag that chose the dialog mode picks which endpoint
                    // receives the change.
                    if (userData.getUserModel().getPasswordExpired()) {
                        UserWebService.getInstance(context).postResetPassword(true, new WebServiceV2.WebServiceCallback() {
                            @Override
                            public void onResponseRecieved(JSONObject json) {
                                onResponseReceivedEvent(json, dialog, newPass);
                            }
                        }, currentPassword, newPass, userData.getSession());
                    } else {
                        UserWebService.getInstance(context).putResetPassword(true, new WebServiceV2.WebServiceCallback() {
                            @Override
                            public void onResponseRecieved(JSONObject json) {
                                onResponseReceivedEvent(json, dialog, newPass);
                            }
                        }, newPass, userData.getSession());
                    }
                }
            }

        });
    }

    /**
     * On success 1 the new password is stored or cleared according to the checkbox, the dialog is
     * dismissed and login continues. On 0 only the server message is shown and the dialog stays
     * open for another try. A null reply, a reply without the key or any other value changes
     * nothing.
     */
    private void onResponseReceivedEvent(JSONObject json, Dialog dialog, String newPass) {
        try {
            if (json != null && json.has(Constants.SUCCESS_KEY) && json.getInt(Constants.SUCCESS_KEY) == 1) {
                if (!savePassword.isChecked()) {
                    userData.getUserModel().setPassword(null);
                } else {
                    userData.getUserModel().setPassword(newPass);
                }
                UserPreference.setUserData(context, userData.getUserModel());
                String message = json.getString(Constants.MESSAGE_KEY);
                if (message != null) {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
                LogUtils.LOGD("resetPasswordCallback put response", "" + json.getInt(Constants.SUCCESS_KEY));
                dialog.dismiss();
                // Without clearing this flag, proceedToLogin would reach the forced-change branch
                // and open this dialog again. The change is made only in memory after the save
                // above; proceedToDashboard stores the model again.
                userData.getUserModel().setRequirePasswordChange(false);
                proceedToLogin();
            }
            else if (json != null && json.has(Constants.SUCCESS_KEY) && json.getInt(Constants.SUCCESS_KEY) == 0) {
                String message = json.getString(Constants.MESSAGE_KEY);
                if (message != null) {
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                }
                LogUtils.LOGD("resetPasswordCallback put response", "" + json.getInt(Constants.SUCCESS_KEY));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Manual login clears the REMS flag so the next visit prefills the fields. When validate
        // returns null it has already shown a toast, so nothing else happens.
        if (v == login) {
            UserPreference.setRemsLoginActive(context, false);
            RegistationModel credentials = validate();
            Utils.hideKeypad(context);
            if (credentials != null) {
                if (Utils.isOnline(this)) {
                    // A new service instance is used for each manual login attempt, matching the
                    // REMS path.
                    UserWebService.destroy();
                    UserWebService.getInstance(context).doLogin(false, loginCallback, credentials.getUsername(), credentials.getPassword());
                } else {
                    Utils.showNetworkErrorMsg(this);
                }
            }
        } else if (v.getId() == R.id.createAccountText) {
            // The form is hidden while a fragment fills the container. Adding the fragment to the
            // back stack lets onBackPressed pop it and show the form again.
            loginSection.setVisibility(View.GONE);
            if (findViewById(R.id.fm_container) != null) {
                RegistrationFragment registrationFragment = new RegistrationFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.fm_container, registrationFragment, REG_FLAG).addToBackStack(REG_FLAG).commit();
            }
        } else if (v.getId() == R.id.forgotPassText) {
            loginSection.setVisibility(View.GONE);
            if (findViewById(R.id.fm_container) != null) {
                ForgotPasswordFragment forgotPassword = new ForgotPasswordFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.fm_container, forgotPassword, FORGOT_FLAG).addToBackStack(FORGOT_FLAG).commit();
            }
        }
    }

    // Validate email and password
    private RegistationModel validate() {
        // Returns the credentials or null after showing a toast for the first failed check: empty
        // email, email not matching the platform's email pattern, then empty password. The
        // password is not trimmed, so a password made only of spaces counts as entered.
        String username = email.getText().toString().trim();
        String pass = password.getText().toString();

        if (TextUtils.isEmpty(username)) {
            Toast.makeText(LoginActivity.this, getResources().getString(R.string.enter_email), Toast.LENGTH_SHORT).show();
        } else if (!Patterns.EMAIL_ADDRESS.matcher(username).matches()) {
            Toast.makeText(LoginActivity.this, getResources().getString(R.string.enter_valid_email), Toast.LENGTH_SHORT).show();
        } else if (!TextUtils.isEmpty(pass)) {
            RegistationModel rm = new RegistationModel();
            rm.setUsername(username.trim());
            rm.setPassword(pass);
            return rm;
        } else {
            Toast.makeText(LoginActivity.this, getResources().getString(R.string.enter_password), Toast.LENGTH_SHORT).show();
        }

        return null;
    }

    /**
     * Offered when the reply marks an update as required. Later only closes the dialog and does
     * not continue the login, so the user stays on the form; Update opens the store. Any exception
     * while building the dialog is printed and swallowed.
     */
    private void showCustomDialogUpdateRequired() {
        try {
            // FILL_PARENT is the older name for MATCH_PARENT. The height is then narrowed to wrap
            // the content.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            params.width = ViewGroup.LayoutParams.FILL_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View customView = Objects.requireNonNull(inflater).inflate(R.layout.update_dialog_mandatory, null);
            customView.setLayoutParams(params);
            customView.setBackgroundColor(Color.TRANSPARENT);

            TextView laterText = customView.findViewById(R.id.laterText);
            TextView updateText = customView.findViewById(R.id.updateText);
            final Dialog dialog = new Dialog(this, R.style.DialogSlideAnim);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(customView);
            dialog.setCancelable(false);
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
            wmlp.copyFrom(dialog.getWindow().getAttributes());
            wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(wmlp);
            dialog.show();

            laterText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    dialog.dismiss();
                }
            });
            updateText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    openPlayStore();
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Offered when an update is available but not required. Later continues the login through
     * proceedToLogin, while Update opens the store and closes the dialog without continuing.
     */
    private void showCustomDialogUpdateAvailable(final JSONObject json) {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        params.width = ViewGroup.LayoutParams.FILL_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View customView = Objects.requireNonNull(inflater).inflate(R.layout.update_dialog, null);
        customView.setLayoutParams(params);
        customView.setBackgroundColor(Color.TRANSPARENT);

        TextView laterText = customView.findViewById(R.id.laterText);
        TextView updateText = customView.findViewById(R.id.updateText);
        final Dialog dialog = new Dialog(this, R.style.DialogSlideAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(customView);
        dialog.setCancelable(false);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(dialog.getWindow().getAttributes());
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(wmlp);
        dialog.show();

        laterText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                proceedToLogin();
            }
        });
        updateText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openPlayStore();
                dialog.dismiss();
            }
        });

    }

    /**
     * A missing appInfo object is replaced by an empty one, so both flags become false. For
     * example, appInfo {"UpdateAvailable":true} gives required false and available true, which
     * leads to the optional dialog.
     */
    private void getAppInfo(JSONObject json) {
        JSONObject appInfo = json.optJSONObject("appInfo");
        if (appInfo == null) {
            appInfo = new JSONObject();
        }
        appUpdateRequired = appInfo.optBoolean("UpdateRequired");
        appUpdateAvailable = appInfo.optBoolean("UpdateAvailable");
    }

    @Override
    public void onBackPressed() {
        // Any back-stack entry is popped one at a time and the login form is shown again. With no
        // entries the activity's normal back handling runs.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            loginSection.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Public, so code outside this class can show the login form again.
     */
    public void visibleLoginSection() {
        loginSection.setVisibility(View.VISIBLE);
    }

    /**
     * Checks run in order: facility selection, the provider terms disclaimer (only when its text
     * exists), a forced password change, and finally the dashboard. Each branch that returns here,
     * such as callDashBoard or a successful password reset, first clears its own flag so the next
     * check can run.
     */
    private void proceedToLogin() {
        if (userData.getUserModel().isShowFacilitySelecation()) {
            showPracticeFacilityPopup(userData.getUserModel().getOtsukaFacility());
        } else if (userData.getUserModel().isShowProviderTermsOfServiceDisclaimer() && userData.getUserModel().getDisclaimers().getProviderToS() != null) {
            showDisclaimersView(true, userData.getUserModel().getDisclaimers());
        } else if (userData.getUserModel().isRequirePasswordChange()) {
            showResetPasswordDialog();
        } else {
            checkLinphoneServiceAndProceedToDashboard();
            Toast.makeText(LoginActivity.this, R.string.login_successful, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void proceedToDashboard() {
        UserPreference.setUserData(this, userData.getUserModel());
        super.proceedToDashboard();
        LogUtils.LOGD("LoginLiveHelp", "Going to dashboard....");
        UIController.getInstance(this).startActivity(UIController.DASHBOARD);
        finish();
    }

    @Override
    public void disclaimerParsing(JSONObject json, UserModel userData) {
    }

    @Override
    public void fbLogin(Disclaimers disclaimers) {
    }

    @Override
    public void twitterLogin(Disclaimers disclaimers) {
    }

    @Override
    public void showDisclaimersView(boolean isFromManualLogin, Disclaimers disclaimers) {
        loginSection.setVisibility(View.GONE);
        DisclaimerFragment disclaimerFragment = new DisclaimerFragment();
        disclaimerFragment.setDisclaimerCallBack(this);
        disclaimerFragment.initFragment(null, isFromManualLogin, disclaimers, registrationType);
        if (findViewById(R.id.fm_container) != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fm_container, disclaimerFragment, "Disclaimer").addToBackStack("Disclaimer").commit();

        }
    }

    /**
     * The facility list from the reply is shown in a fragment in place of the form.
     */
    public void showPracticeFacilityPopup(List<OtsukaFacility> practices) {
        loginSection.setVisibility(View.GONE);

        RemsPracticeFragment practiceFragment = new RemsPracticeFragment();
        // The reply after a facility is chosen goes through the full handleLoginResponse path
        // again, including the update checks and proceedToLogin.
        practiceFragment.setPracticeCallback(object -> {
            handleLoginResponse(object);
        });
        practiceFragment.setLabPracticeList(practices);
        if (findViewById(R.id.fm_container) != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fm_container, practiceFragment, "Practice").addToBackStack("Practice").commit();
        }
    }

    @Override
    protected void onDestroy() {
        // Refers to the dialog field inherited from the base class, not the local dialogs built in
        // this class.
        if (dialog != null)
            dialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void callDashBoard() {
        // Cleared only in memory, so proceedToLogin skips the disclaimer this time and moves on to
        // the password check or the dashboard.
        userData.getUserModel().setShowProviderTermsOfServiceDisclaimer(false);
        proceedToLogin();
    }
}
