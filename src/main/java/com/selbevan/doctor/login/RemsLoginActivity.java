/*
 * Hosts RemsFragment in a toolbar activity set up through setAsDialog, setRightToDialog and
 * setAsFullScreen; the fragment finishes it with the sign-in token as its result.
 */
package com.selbevan.doctor.login;

import android.os.Bundle;

import com.prineVio.ichframework.ui.BaseToolBarActivity;
import com.selbevan.otsukahcp.R;

public class RemsLoginActivity extends BaseToolBarActivity {
    @Override
    protected void onCreate(Bundle bundle) {
        setAsDialog();
        setFinishOnTouchOutside(false);
        super.onCreate(bundle);
        setRightToDialog();
        setAsFullScreen();
        addFragment(new RemsFragment());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title is set again on every resume.
        setToolbarTitle(getString(R.string.rems_login));
    }
}
