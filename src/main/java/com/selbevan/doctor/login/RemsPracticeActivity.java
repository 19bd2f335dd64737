/*
 * Hosts RemsPracticeFragment with the same dialog and full-screen setup as RemsLoginActivity, but
 * sets no toolbar title.
 */
package com.selbevan.doctor.login;

import android.os.Bundle;

import com.prineVio.ichframework.ui.BaseToolBarActivity;

public class RemsPracticeActivity extends BaseToolBarActivity {
    @Override
    protected void onCreate(Bundle bundle) {
        setAsDialog();
        setFinishOnTouchOutside(false);
        super.onCreate(bundle);
        setRightToDialog();
        setAsFullScreen();
        addFragment(new RemsPracticeFragment());
    }
}
