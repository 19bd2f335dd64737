/*
 * Inbox screen for the doctor app that picks its header style by device type and opens the "inbox"
 * info popup from either info control.
 */
package com.selbevan.doctor.inbox;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.inbox.InboxModuleContainer;
import com.selbevan.otsukahcp.R;

public class DoctorInboxModuleContainer extends InboxModuleContainer implements View.OnClickListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tablets get the dark messages icon in black, with this fragment as the click listener;
        // phones get the white icon on the app colour.
        if (Utils.isTablet(getActivity())) {
            initHeader(R.drawable.nav_icon_messages, getInboxMsgTitle(ctx),this,R.color.black);
        } else {
            setHeader(R.drawable.nav_icon_messages_white,getInboxMsgTitle(ctx), getResources().getColor(R.color.app_color));
        }
    }

    @Override
    public void onHeaderInfoSelected(View v) {
        showModuleInfoPopup(getActivity(), v,"inbox");
    }

    @Override
    public void onInfoClick(ImageView view) {
        // Opens the same popup as the header info button, anchored to the tapped icon.
        showModuleInfoPopup(getActivity(), view,"inbox");

    }
}
