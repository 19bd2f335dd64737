/*
 * Lets a user ask for a password reset by email. Tapping resend validates the address, then sends
 * the trimmed text through UserWebService with resetPassCallback; the callback shows the server's
 * message and, on success, removeFragment returns to the LoginActivity login section and drops
 * this fragment. The back link calls removeFragment directly. mContext is captured from
 * getActivity in onCreateView and cast to LoginActivity wherever the activity is needed.
 */
package com.selbevan.doctor.login;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.network.UserWebService;
import com.prineVio.ichframework.network.WebServiceV2;
import com.selbevan.doctor.doctorApp.ui.BaseFragment;
import com.selbevan.otsukahcp.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordFragment extends BaseFragment implements View.OnClickListener {
    private TextView btnResend;
    private EditText etEmail;
    private Context mContext;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_forgotpassword, viewGroup, false);
        this.mContext = getActivity();
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        this.etEmail = view.findViewById(R.id.et_email_id_forgot);
        this.btnResend = view.findViewById(R.id.btn_resend);
        this.btnResend.setOnClickListener(this);
        view.findViewById(R.id.tv_back_sign_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeFragment();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // btnResend is the only view given this listener, so any click here is a reset request.
        callForgotPasswordApi();
    }

    private void callForgotPasswordApi() {
        if (isValidate()) {
            UserWebService.destroy();
            // Validation checks the untrimmed text, but the request sends it trimmed.
            UserWebService.getInstance(this.mContext).forgotPassword(false, this.resetPassCallback, this.etEmail.getText().toString().trim(), this.mContext);
        }
    }

    private WebServiceV2.WebServiceCallback resetPassCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            LoginActivity loginActivity = (LoginActivity) mContext;
            // Responses that arrive after the fragment is detached are dropped, so no toast or
            // fragment transaction runs without an activity.
            if (!isAdded()) {
                return;
            }
            if (response != null) {
                try {
                    // A success value of 1 with a message shows it and closes the screen; 1
                    // without a message leaves the fragment open with no feedback.
                    if (response.has(Constants.SUCCESS_KEY) && response.getInt(Constants.SUCCESS_KEY) == 1) {
                        if (response.has(Constants.MESSAGE_KEY)) {
                            Toast.makeText(mContext, response.getString(Constants.MESSAGE_KEY), Toast.LENGTH_LONG).show();
                            removeFragment();
                        }
                    } else if (response.has(Constants.SUCCESS_KEY) && response.getInt(Constants.SUCCESS_KEY) == 0) {
                        if (response.has(Constants.MESSAGE_KEY)) {
                            Toast.makeText(mContext, response.getString(Constants.MESSAGE_KEY), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(mContext, R.string.error_retrieving_data_try_again_, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // Only the null-response path hides the activity's progress bar.
                if (loginActivity != null) {
                    loginActivity.hideProgressBar();
                }
                Toast.makeText(mContext, R.string.error_retrieving_data_try_again_, Toast.LENGTH_SHORT).show();
            }
        }
    };

    private boolean isValidate() {
        // Checks run in order, empty text first and then the format check; each failure shows its
        // own toast and returns false.
        if (this.etEmail.getText().toString().isEmpty()) {
            Toast.makeText(this.mContext, R.string.please_enter_email_id, Toast.LENGTH_LONG).show();
            return false;
        } else if (Utils.isValidEmail(this.etEmail.getText().toString())) {
            return true;
        } else {
            Toast.makeText(this.mContext, R.string.please_enter_valid_email_id, Toast.LENGTH_LONG).show();
            return false;
        }
    }

    private void removeFragment() {
        LoginActivity loginActivity = (LoginActivity) this.mContext;
        if (loginActivity != null) {
            loginActivity.visibleLoginSection();
        }
        // The fragment is removed, then one back-stack entry is popped if any exist: with a count
        // of 1 it pops once, with 0 only the remove applies.
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }
}
