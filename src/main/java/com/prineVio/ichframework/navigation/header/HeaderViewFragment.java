/*
 * Builds a navigation header with a title, left and right menu icons, an info icon, and a message
 * icon that carries an unread-count badge. onCreateView inflates the layout and wires the views
 * through initViews, after which the setupHeader overloads and hide methods can change them. Calls
 * made before that find null views and do nothing. Outside the doctor app the header listens for
 * local badge broadcasts, and each broadcast rereads the count through getMsgBadgecount.
 * onDestroyView unregisters that receiver.
 */
package com.prineVio.ichframework.navigation.header;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.Utills.Utility;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.medicalsummary.utils.MedicalSummaryMenuAction;
import com.prineVio.ichframework.socket.BadgeHelper;

public class HeaderViewFragment extends BaseHeaderFragment {

    public MedicalSummaryMenuAction action;
      public TextView badgeCount;

    public FrameLayout messageLayout;
    private ImageView info = null;
    private ImageView leftMenu = null;
    private ImageView rightMenu = null;
    private TextView titleView = null;
    private ViewGroup headerLayout = null;
    private int moduleTag = -1;

    protected BadgeUpdateBroadcastListener badgeUpdateListener = null;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_header_view_layout, container, false);
        initViews(view);
        // moduleTag is read here, so setCurentModuleTag only affects the info icon if it is called
        // before the view is created.
        Utils.setIsShowModuleInfo(getActivity(), moduleTag, info);


        return view;
    }


    private void initViews(View view) {
        messageLayout =  view.findViewById(R.id.messageLayout);
        badgeCount =  view.findViewById(R.id.badgeCount);
        info = view.findViewById(R.id.header_info);
        leftMenu = view.findViewById(R.id.menuLeft);
        rightMenu = view.findViewById(R.id.menuRight);
        titleView = view.findViewById(R.id.titleView);
        headerLayout = view.findViewById(R.id.headerlayout);
        // The fragment itself, through the listener it inherits, receives clicks from these four
        // views. The right menu gets no numeric tag below.
        info.setOnClickListener(this);
        leftMenu.setOnClickListener(this);
        rightMenu.setOnClickListener(this);
        titleView.setOnClickListener(this);


        leftMenu.setTag(101);
        info.setTag(104);
        titleView.setTag(103);


        // Only outside the doctor app does the message icon send drawer action 114, register for
        // badge updates and show the current count. In the doctor app the icon is removed from the
        // layout.
        if (!AppSharedPref.isDoctorApp(getActivity())) {
            messageLayout.setOnClickListener(v -> Utility.navigationDrawerActionBroadcast(getActivity(), 114));
            registerBadgeUpdaterBroadcastListener();
            getMsgBadgecount();
            Utils.showMessageIconInHeader(messageLayout, getActivity());

        } else {
            messageLayout.setVisibility(View.GONE);
        }

    }




    /**
     * Each overload here only sets the title text, and the image and visibility arguments are not
     * used. The null check turns calls made before onCreateView into no-ops.
     */
    public void setupHeaderWithImage(String title, int imageID) {
        if (titleView == null)
            return;
        titleView.setText(title);
    }

    public void setupHeader(String title, int imageID) {
        if (titleView == null)
            return;
        titleView.setText(title);
    }

    public void setupHeader(int visibleLeftMenu, String title, int visibleInfo) {
        if (titleView == null)
            return;
        titleView.setText(title);
    }

    public void setupHeader(int visibleLeftMenu, String title, int visibleInfo, boolean disableClickInMenu) {
        if (titleView == null)
            return;
        titleView.setText(title);
    }

    public void setupHeader(String title, int visibleInfo, int visibleLeftMenu) {
        if (titleView == null)
            return;
        titleView.setText(title);
    }


    public void setCurentModuleTag(int tag) {
        moduleTag = tag;
    }


    public void hideLeftMenu() {

        if (leftMenu != null)
            leftMenu.setVisibility(View.GONE);


    }

    public void hideRightMenu() {
        if (rightMenu != null)
            rightMenu.setVisibility(View.GONE);
    }

    public void setAction(MedicalSummaryMenuAction action) {
        this.action = action;
    }


    /**
     * Creates a new receiver on each call and stores it in badgeUpdateListener, which
     * onDestroyView later unregisters.
     */
    public void registerBadgeUpdaterBroadcastListener() {
        badgeUpdateListener = new BadgeUpdateBroadcastListener();
        Utility.registerBadgeUpdaterBroadcastListener(getActivity(), badgeUpdateListener);
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(badgeUpdateListener);
        super.onDestroyView();
    }


    public void getMsgBadgecount() {
        int updateCount = BadgeHelper.newInstance().getMsgAllCount();
        LogUtils.LOGD("MD_SOCKET", "msg badge navigation"+updateCount);

        // Counts above 98 collapse to a fixed label: 99 or 150 give "99+" and 98 gives "98". A
        // count of 0 hides the badge instead of showing a zero.
        String msgCount = updateCount > 98 ? "99+" : String.valueOf(updateCount);

        if (msgCount == null || msgCount.equals("0") || msgCount.length() == 0) {
            badgeCount.setVisibility(View.GONE);

        } else {
            badgeCount.setText(msgCount);
            badgeCount.setVisibility(View.VISIBLE);
        }

    }



    /**
     * Receiver registered by registerBadgeUpdaterBroadcastListener. Every broadcast it gets
     * refreshes the badge from the current BadgeHelper count, and the intent's contents are not
     * read.
     */
    public class BadgeUpdateBroadcastListener extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            getMsgBadgecount();
        }
    }

}
