/*
 * initFragment keeps only the disclaimers and ignores its other arguments. onCreateView reads
 * them, renders their provider terms as HTML, and wires the accept button to the callback.
 */
package com.prineVio.ichframework.login;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.model.Disclaimers;
import com.prineVio.ichframework.model.UserModel;

/**
 * Shows the provider terms of service; accepting them goes on to the dashboard.
 */
public class DisclaimerFragment extends Fragment {

    public interface DisclaimerCallBack {
        void callDashBoard();
    }

    private DisclaimerCallBack disclaimerCallBack;
    private Disclaimers disclaimers;

    public void setDisclaimerCallBack(DisclaimerCallBack disclaimerCallBack) {
        this.disclaimerCallBack = disclaimerCallBack;
    }

    /**
     * Must be called before the view is created, since onCreateView reads disclaimers without a
     * null check.
     */
    public void initFragment(UserModel userModel, boolean isFromManualLogin, Disclaimers disclaimers, String registrationType) {
        this.disclaimers = disclaimers;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_disclaimer, container, false);
        ((TextView) view.findViewById(R.id.disclaimerText)).setText(Html.fromHtml(disclaimers.getProviderToS()));
        // The callback is read at tap time, so setDisclaimerCallBack must have been called before
        // the user accepts.
        view.findViewById(R.id.acceptButton).setOnClickListener(v -> disclaimerCallBack.callDashBoard());
        return view;
    }
}
