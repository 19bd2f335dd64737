package com.prineVio.ichframework.medicalsummary.fragment;

import androidx.fragment.app.Fragment;

/**
 * Base of the medical summary screens, with the text helpers they share.
 */
public class MedicalSummaryBaseFragment extends Fragment {

    /** The text without its last comma, when it ends in one. */
    public static String removeCommaFromLastIndex(String text) {
        if (text != null && text.endsWith(",")) {
            return text.substring(0, text.length() - 1);
        }
        return text;
    }
}
