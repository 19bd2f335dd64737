package com.selbevan.doctor.doctorApp.ui;

import androidx.fragment.app.Fragment;

import com.prineVio.ichframework.login.BaseLoginActivity;

/**
 * Base of the app's fragments.
 */
public class BaseFragment extends Fragment {

    /** Hides the hosting login screen's progress bar. */
    public void hideProgressBar() {
        if (getActivity() instanceof BaseLoginActivity) {
            ((BaseLoginActivity) getActivity()).hideProgressBar();
        }
    }
}
