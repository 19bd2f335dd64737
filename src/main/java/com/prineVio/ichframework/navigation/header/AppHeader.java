/*
 * Runs the app header fragment: it inflates one layout and wires either a tablet variant (profile
 * bar, user name, sign-out, module title and info, menu container) or a phone variant (brand logo
 * and menu icon). It shows the signed-in user's name and image, or those of the patient being
 * viewed, read from UserPreference. Broadcasts refresh the name and image, and outside the doctor
 * app a badge shows the message count. Menu taps pass through drawerMenuClickListener to the
 * listener the activity supplies, and a local broadcast can show or hide the menu container.
 * Receivers are paired with onCreate/onDestroy, onResume/onPause and initViews/onDestroyView, and
 * delayed image refreshes are cleared in onDestroyView.
 */
package com.prineVio.ichframework.navigation.header;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.CustomizeDialogFragment;
import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.Utills.Utility;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.Utills.ViewCustomTabHelper;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.medicalsummary.ChangeUserFragment;
import com.prineVio.ichframework.model.UserModel;
import com.prineVio.ichframework.navigation.ProfileImageHelper;
import com.prineVio.ichframework.navigation.model.CoreContainerActivity;
import com.prineVio.ichframework.socket.BadgeHelper;

public class AppHeader extends HeaderView implements FeedbackInterface {
    /**
     * Local broadcast action sent by showHideMenuIconActionBroadcast and handled by
     * mMenuIconChangeReceiver.
     */
    public static final String ACTION_MENU_ICON_CHANGE = "HeaderMenuChangeAction";
    public static final String KEY_ALL = "KEY_ALL";

    public TextView userName,logOut;
    public ImageView profileImg;
    public FrameLayout messageLayout;
    public LinearLayout profileBarLayout=null;
    String brandUrl="";
    /**
     * Set in onAttach; some methods return early when it is null, while others use it directly.
     */
    private Context ctx=null;
    private TextView badgeCount;
    /**
     * When true, tapping the profile bar does not open the tools popup; it is set through
     * disableProfileBar.
     */
    private boolean isDisableProfile;
    public static final String TAG="AppHeader";
    protected BadgeUpdateBroadcastListener badgeUpdateListener = null;
    /**
     * Activity results are handed to it only when it is non-null.
     */
    ProfileImageHelper helper;
    private CoreContainerActivity.IDrawerHeaderActionListener menuListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreateView, so ctx is already set when initViews uses it.
        ctx = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_dashboard_header_view_layout, container, false);
        initViews(v);
        return v;
    }

    private void initViews(View view) {
        messageLayout=  view.findViewById(R.id.messageLayout);
        badgeCount = view.findViewById(R.id.badgeCount);
        moduleInfo = view.findViewById(R.id.header_info);
        // On phones the tablet-only fields, such as profileImg, userName, moduleTitle and appMenu,
        // are never looked up and stay null, which is why several methods check them.
        if (getResources().getBoolean(R.bool.IS_TABLET))
            initTabView(view);
        else
            initMobileView(view);
        initBrandLogo(view.getContext());
        // A tap opens the user's brand link in a custom tab after it passes through
        // Utils.getValidUrl; a null or blank link does nothing.
        brandLogo.setOnClickListener(v -> {
            UserModel userModel= UserPreference.getUserData(ctx);
            String brandLink=userModel.getBrandLink();
            if(brandLink!=null && !brandLink.trim().isEmpty()) {
                brandLink=Utils.getValidUrl(brandLink);
                ViewCustomTabHelper.navigateToCustomTab(ctx, brandLink);
            }
        });

        // In the doctor app the message icon is hidden and no badge receiver is registered.
        // Otherwise a tap broadcasts drawer action 114, and the badge is filled now and again on
        // each update broadcast.
        if(!AppSharedPref.isDoctorApp(ctx)) {
            messageLayout.setOnClickListener(v -> {
                Utility.navigationDrawerActionBroadcast(ctx, 114);
            });
            registerBadgeUpdaterBroadcastListener();
            getMsgBadgecount();
            Utils.showMessageIconInHeader(messageLayout, ctx);
        }else {
            messageLayout.setVisibility(View.GONE);
        }

    }

    public void initBrandLogo(Context context){
        UserModel uModel= UserPreference.getUserData(context);
        if(uModel==null)
            return;

        // The assignment stores the URL even when it is null, but the logo is only loaded for a
        // non-null URL.
        if((brandUrl = uModel.getBrandUrl())!=null){
            setBrandLogo(brandLogo,brandUrl,Utility.getImageLoader(context));
        }
    }

    private void initMobileView(View view) {
        brandLogo = view.findViewById(R.id.brandLogo);
        appMenuIcon = view.findViewById(R.id.imgMenu);
        // On phones the icon itself takes the menu tap; on tablets the surrounding menu container
        // takes it.
        appMenuIcon.setOnClickListener(drawerMenuClickListener);
    }


    private View.OnClickListener signOutClickListener = v -> Utility.logout(getActivity());

    private void initTabView(View view) {
        moduleInfo = view.findViewById(R.id.header_info);
        profileImg = view.findViewById(R.id.profileimg_header);
        profileBarLayout = view.findViewById(R.id.profile_container);
        // A tap opens HeaderToolsOptionPopUp, anchored to the bar, unless the profile bar has been
        // disabled.
        profileBarLayout.setOnClickListener(v -> {
            if (!isDisableProfile) {
                showTools(v);
            }
        });
        logOut = view.findViewById(R.id.signOut);
        logOut.setOnClickListener(signOutClickListener);
        brandLogo = view.findViewById(R.id.brandLogo);
        userName = view.findViewById(R.id.user_name);
        moduleTitle = view.findViewById(R.id.header_title);
        Utils.setDefaultProfilePic(view.getContext(), profileImg);
        appMenu = view.findViewById(R.id.menu);
        appMenuIcon = view.findViewById(R.id.imgMenu);
        drawerMenuContainer = view.findViewById(R.id.menu_container);
        setUserName();
        moduleInfo.setOnClickListener(v -> {
            if (listener == null) {
                return;
            }
            listener.onInfoClick(moduleInfo);
        });
        // Fills the name and image depending on whether a patient is being viewed.
        setChangeUserTv(profileImg, userName);
        drawerMenuContainer.setOnClickListener(drawerMenuClickListener);
    }

    private void setUserName() {
        setUserName(userName);
    }

    /**
     * A null or blank image URL gets the default picture, otherwise the URL is loaded; this
     * overload writes into the given view, and the one below writes into the profileImg field.
     */
    public void setProfileImage(ImageView profileImg){
        if(profileImg==null)
            return;

        if(ctx==null)
            return;

        UserModel uModel= UserPreference.getUserData(ctx);
        String profileUrl=uModel.getImageURL();
        if (profileUrl == null || profileUrl.trim().length() == 0) {
            Utils.setDefaultProfilePic(ctx, profileImg);
        } else {
            Utils.urlLoadImage(ctx, profileImg, profileUrl);
        }

    }
    public void setProfileImage(){

        if(ctx==null)
            return;

        UserModel uModel= UserPreference.getUserData(ctx);
        String profileUrl=uModel.getImageURL();
        if (profileUrl == null || profileUrl.trim().length() == 0) {
            Utils.setDefaultProfilePic(ctx, this.profileImg);
        } else {
            Utils.urlLoadImage(ctx, this.profileImg, profileUrl);
        }

    }

    /**
     * The URL is stored even when null, but the logo is only reloaded for a non-null value.
     */
    public void setBrandLogo(String logoUrl){
        this.brandUrl=logoUrl;
        if(logoUrl!=null)
            setBrandLogo(brandLogo,brandUrl,Utility.getImageLoader(ctx));
    }
    public void setSupportButtonClickListener(View.OnClickListener supportButtonClickListener) {
        this.supportButtonOnClickListener = supportButtonClickListener;
    }

    protected void showTools(View v) {
        HeaderToolsOptionPopUp tools = new HeaderToolsOptionPopUp(getActivity(), "", this);
        tools.show(profileBarLayout);
    }

    public void showChangeUserDialog() {
        // The dialog is shown first and then given its title and close icon; after that the inner
        // fragment receives the dialog through notifyDialogFragment.
        ChangeUserFragment changeUserFragment = ChangeUserFragment.newInstance(true);
        CustomizeDialogFragment changeUserDialog = new CustomizeDialogFragment(changeUserFragment);
        changeUserDialog.show(getActivity().getSupportFragmentManager(), "Dialog");
        changeUserDialog
                .setTitle(getActivity().getString(R.string.people_i_take_care_of_));
        changeUserDialog.setCloseIcon(true);
        changeUserFragment.notifyDialogFragment(changeUserDialog);
    }

    @Override
    public void initHeader(int id, HeaderMenuActions listener,
                           int toolbarLogoImage) {
        // The listener is kept even on layouts without a title view. A positive id is a string
        // resource shown together with the info icon; zero or a negative id clears the title and
        // hides the icon.
        this.listener = listener;
        if (moduleTitle == null) {
            return;
        }

        if (id > 0) {
            moduleTitle.setText(id);
            moduleInfo.setVisibility(View.VISIBLE);
            moduleTitle.setVisibility(View.VISIBLE);
        } else {
            moduleTitle.setText("");
            moduleInfo.setVisibility(View.GONE);
            moduleTitle.setVisibility(View.VISIBLE);
        }
    }

    public void setModuleTitleLogo(int moduleTitleLogo) {
        if (moduleTitle == null) {
            return;
        }
        moduleTitle.setVisibility(View.VISIBLE);
        moduleTitle.setText("");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both receivers are registered here and removed in onPause, so they only fire while the
        // fragment is resumed. The doctor-app check is the same on both sides, so registration and
        // removal stay paired.
        registerBroadcastChangerUser();
        if(!Utility.isDoctorApp(ctx)) {
            Utility.registerBroadcastProfileImageUpdate(getActivity(), updateProfileImageBroadcast);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        unRegisterBroadcastChangerUser();
        if(!Utility.isDoctorApp(ctx)) {
            Utility.unRegisterBroadcastProfileImageUpdate(getActivity(), updateProfileImageBroadcast);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    BroadcastReceiver changeUserBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {

                intent.getBooleanExtra("changeUser", false);
                // Each receipt reads preferences again and refreshes the name and image.
                setChangeUserTv(profileImg, userName);

            } catch (Exception e) {
                LogUtils.LOGE(TAG, e.getMessage());
            }
        }
    };

    public BroadcastReceiver updateProfileImageBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // The image refresh runs 15 seconds after each broadcast, so several broadcasts
                // queue several messages; onDestroyView removes them all.
                delay.sendEmptyMessageDelayed(0,15000);
            } catch (Exception e) {
                LogUtils.LOGE(TAG, e.getMessage());
            }
        }
    };

    /**
     * Handles those delayed messages: it loads the caregiver image URL when a patient is being
     * viewed, and the user's own image otherwise.
     */
    Handler delay = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            UserModel uModel= UserPreference.getUserData(ctx);
            if (uModel.isViewingPatient()) {
                Utils.urlLoadImage(ctx, profileImg, uModel.getCareGiverImageUrl());
            } else {
                Utils.urlLoadImage(ctx, profileImg, uModel.getImageURL());
            }
            return true;
        }
    });

    private void registerBroadcastChangerUser() {
        IntentFilter intentFilter = new IntentFilter(
                "com.selbevan.broadcasts.ChangeUsernameFragment");
        // This registers on the activity, not with LocalBroadcastManager, so onPause must
        // unregister it or the activity keeps the receiver.
        getActivity().registerReceiver(changeUserBroadcast, intentFilter);
    }

    private void unRegisterBroadcastChangerUser() {
        getActivity().unregisterReceiver(changeUserBroadcast);
    }

    public void setChangeUserTv(ImageView profileImg, TextView userName) {

        UserModel uModel= UserPreference.getUserData(ctx);
        // When viewing a patient, the patient's name and the caregiver image are shown; otherwise
        // the user's own name is shown and the images refresh later.
        if (uModel.isViewingPatient()) {
            setCareGiver(profileImg, userName);
        } else {
            setCurrentUser(profileImg, userName);
        }

    }

    private void setCareGiver(ImageView profileImg,TextView userName){
        UserModel uModel= UserPreference.getUserData(ctx);
        setProfileNameWithGreeting(uModel.getPatientName(), userName);
        setCareGiverProfileImage(profileImg);
    }

    /**
     * Reloads the brand logo and the profileImg field; it never touches the view passed to
     * setCurrentUser.
     */
    Handler imageRefreshHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            LogUtils.LOGD(TAG,"set image through handler");
            initBrandLogo(ctx);
           setProfileImage();
            return true;
        }
    });

    public void setCurrentUser(ImageView profileImg,TextView userName){
        UserModel uModel= UserPreference.getUserData(ctx);
        setProfileNameWithGreeting(uModel.getFullName(), userName);
        // The name is set at once, but the brand logo and profile image refresh five seconds later
        // through imageRefreshHandler.
        imageRefreshHandler.sendEmptyMessageDelayed(0,5000);

    }

    public void setCareGiverProfileImage(ImageView profileImg){

        UserModel uModel= UserPreference.getUserData(ctx);
        String profileUrl=uModel.getCareGiverImageUrl();

        if(profileImg==null)
            return;

        // A null or blank caregiver URL clears the image and then sets the default picture.
        if (profileUrl != null && profileUrl.trim().length() != 0) {
            Utils.urlLoadImage(getContext(), profileImg, profileUrl);
        } else {
            profileImg.setImageResource(0);
            Utils.setDefaultProfilePic(ctx,profileImg);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(helper != null) {
            helper.updateProfileImage(requestCode, resultCode, data);
        }
    }

    /**
     * Forwards menu taps; nothing happens until setAppMenuListener has supplied a listener.
     */
    View.OnClickListener drawerMenuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(menuListener != null) {
                menuListener.onMenuClick(v);
            }
        }
    };

    public void setAppMenuListener(boolean showHamberger, CoreContainerActivity.IDrawerHeaderActionListener listener) {
        this.menuListener = listener;
    }

    public void setMenuIcon(int imageRes, int colorRes) {
        // appMenu is only looked up in the tablet layout, so on phones this call does nothing.
        if(appMenu != null) {
            appMenu.setCompoundDrawablesRelativeWithIntrinsicBounds(0, imageRes, 0, 0);
            appMenu.setTextColor(colorRes);
        }
    }

    private void registerMenuIconChangeReceiver(){
        // Registered in onCreate and removed in onDestroy, so broadcasts can arrive after the view
        // is gone; the receiver checks drawerMenuContainer for null.
        LocalBroadcastManager.getInstance(ctx).registerReceiver(mMenuIconChangeReceiver, new IntentFilter(ACTION_MENU_ICON_CHANGE));
    }

    private void unRegisterMenuIconChangeReceiver(){
        LocalBroadcastManager.getInstance(ctx).unregisterReceiver(mMenuIconChangeReceiver);
    }

    private BroadcastReceiver mMenuIconChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the extra defaults to showing the container.
            boolean isShowIcon =  intent.getBooleanExtra("isShowMenuIcon", true);
            LogUtils.LOGD(TAG, "Menu Icon change message received " + isShowIcon);
            if(drawerMenuContainer != null) {
                if (isShowIcon) {
                    drawerMenuContainer.setVisibility(View.VISIBLE);
                } else {
                    drawerMenuContainer.setVisibility(View.GONE);
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerMenuIconChangeReceiver();
    }

    @Override
    public void onDestroyView() {
        // Removes the badge receiver and drops pending image refreshes, so neither touches views
        // after the view is destroyed.
        LocalBroadcastManager.getInstance(ctx).unregisterReceiver(badgeUpdateListener);
        imageRefreshHandler.removeMessages(0);
        delay.removeMessages(0);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        unRegisterMenuIconChangeReceiver();
        super.onDestroy();
    }

    /**
     * Any component can call this to show or hide the menu container in every header that has the
     * receiver registered.
     */
    public static void showHideMenuIconActionBroadcast(Context context, boolean isShow) {
        Intent intent = new Intent(ACTION_MENU_ICON_CHANGE);
        intent.putExtra("isShowMenuIcon", isShow);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void disableProfileBar(boolean isDisableProfileBar){
        isDisableProfile=isDisableProfileBar;
    }

    public void registerBadgeUpdaterBroadcastListener() {
        // Each call creates a new receiver; the field keeps only the latest one, and that is the
        // one onDestroyView unregisters.
        badgeUpdateListener = new BadgeUpdateBroadcastListener();
        Utility.registerBadgeUpdaterBroadcastListener(getActivity(),
                badgeUpdateListener);
    }

    public class BadgeUpdateBroadcastListener extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            getMsgBadgecount();
        }
    }

    private void getMsgBadgecount() {
        // Counts above 98 show as "99+": 98 shows "98", 99 shows "99+", and zero hides the badge.
        int countMsg = BadgeHelper.newInstance().getMsgAllCount();
        LogUtils.LOGD("MD_SOCKET","msg badge navigation"+countMsg);
        String msgCount;
        if(countMsg>98)
            msgCount="99+";
        else
            msgCount=String.valueOf(countMsg);
        if (msgCount == null || msgCount.equals("0") || msgCount.length() == 0) {
            badgeCount.setVisibility(View.GONE);

        }
        else {
            badgeCount.setText(msgCount);
            badgeCount.setVisibility(View.VISIBLE);
        }

    }


}
