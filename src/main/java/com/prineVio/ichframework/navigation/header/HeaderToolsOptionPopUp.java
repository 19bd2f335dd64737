/*
 * Builds a dropdown popup from the tools layout with two actions. Change user closes the popup and
 * hands the rest back to the header through the feedback callback, and sign out closes it and logs
 * the user out from the given activity. The popup is built once in the constructor, and show can
 * then be called to display it below any anchor.
 */
package com.prineVio.ichframework.navigation.header;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.Utility;

/**
 * The header's tools menu below the profile bar: change the person taken care of, sign out.
 */
public class HeaderToolsOptionPopUp {
    private final PopupWindow popupWindow;

    public HeaderToolsOptionPopUp(Activity activity, String title, FeedbackInterface feedback) {
        View view = LayoutInflater.from(activity).inflate(R.layout.header_tools_popup, null);
        // The final true makes the popup focusable, so it takes key events such as back while it
        // is shown.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Together with focusability, this lets a touch outside the popup close it.
        popupWindow.setOutsideTouchable(true);
        TextView changeUser = view.findViewById(R.id.tools_change_user);
        changeUser.setOnClickListener(v -> {
            // The popup is closed first so it does not stay on screen over the change-user dialog,
            // or over the screen that the sign out leaves.
            popupWindow.dismiss();
            feedback.showChangeUserDialog();
        });
        view.findViewById(R.id.tools_sign_out).setOnClickListener(v -> {
            popupWindow.dismiss();
            Utility.logout(activity);
        });
    }

    public void show(View anchor) {
        popupWindow.showAsDropDown(anchor);
    }
}
