/*
 * Holds the container activity's shared behaviour: it locks screen orientation by device type,
 * opens a per-user Socket.IO connection in onCreate, and lets screens attach listeners for named
 * socket events. Five seconds after creation it checks the draw-over-other-apps permission, adding
 * live help runtime permissions when the user's video module is enabled. Activity results are
 * passed on to attached fragments, the in-call service is asked to minimise on stop, and the
 * pending check and socket are torn down on destroy. Socket listener setters only take effect once
 * onCreate has built the socket.
 */
package com.prineVio.ichframework.navigation;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.livehelp.common.CameraHost;
import com.prineVio.ichframework.livehelp.common.CameraHostProvider;
import com.prineVio.ichframework.livehelp.common.SimpleCameraHost;
import com.prineVio.ichframework.livehelp.tablet.LiveHelpContainer;
import com.prineVio.ichframework.navigation.header.ModuleContainer;
import com.prineVio.ichframework.navigation.model.CoreContainerActivity;
import com.prineVio.ichframework.restcomm.RestcommIncallService;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;
import java.util.List;

public class BaseContainer extends CoreContainerActivity implements CameraHostProvider {

    public ModuleContainer selectedFragment = null;
    /**
     * Built in initSocket during onCreate; it stays null if the URL cannot be parsed, and then
     * every listener setter does nothing.
     */
    private Socket mSocket;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The IS_TABLET resource boolean picks the orientation: tablets follow the sensor in
        // landscape, all other devices follow it in portrait.
        if (getResources().getBoolean(R.bool.IS_TABLET))
            setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        else
            setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Header menu taps go to menuListener, which toggles the start drawer.
        appHeader.setAppMenuListener(true, menuListener);
        getModuleInfo(false);
        // The socket is opened here, so screens that register listeners after onCreate find a
        // non-null socket.
        initSocket();
        // The overlay permission check runs five seconds after creation, on this activity's
        // handler, unless the activity is destroyed first.
        handler.postDelayed(overlayPermissionCheck, 5000);
        sendBadgeUpdateRequest(this);
        LogUtils.LOGD("MD_SOCKET","Sending badge service request");
    }

    protected void initWithAllowingStateLoss(int i){

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        // If an in-call service instance exists, it is asked to minimise before the activity
        // stops.
        if(RestcommIncallService.getInstance() != null) {
            RestcommIncallService.getInstance().minimiseIfRunning();
        }
        super.onStop();
    }

    @Override
    public void toggleRightDrawer() {
        if (mNavigationDrawerRightFragment != null) {
            mNavigationDrawerRightFragment.toggleDrawer();
        }
    }

    protected void addRightMenu() {
        // Tech support is added to the right menu only when shared preferences say it is
        // available; any exception is logged and not rethrown.
        try {
            if (mNavigationDrawerFragment != null) {
                if (AppSharedPref.isTechSupportAvailable(this))
                    mNavigationDrawerRightFragment.updateRightMenu(TECH_SUPPORT_MODULE_ID);
            }
        }catch (Exception e){
            LogUtils.LOGE("ContainerActivity", "addRightMenu() " + e.getMessage());
        }
    }

    private void reloadLastFragmentOnPostCall() {
        // Module id 124 goes to the reloadLiveHelpFragmentForCall hook, which subclasses override;
        // any other id is selected again through selectModule.
        if(mLastSelectedModuleId == 124) {
            reloadLiveHelpFragmentForCall();
        } else {
            selectModule(mLastSelectedModuleId);
        }
    }

    protected void reloadLiveHelpFragmentForCall() {
        //To be overriden by subclass
    }

    @Override
    public CameraHost getCameraHost() {
        // Every call builds a new SimpleCameraHost bound to this activity.
        return new SimpleCameraHost(this);
    }

    /**
     * Both overlay-settings launches use this code, so onActivityResult can recognise a return
     * from either one.
     */
    private final int OVERLAY_PERMISSION_REQUEST_CODE = 121;
    final Handler handler = new Handler();

    /**
     * With the video module enabled, a missing overlay permission brings up an explanatory dialog
     * and the LiveHelpContainer runtime permissions are requested; otherwise the overlay settings
     * screen opens directly, with no dialog.
     */
    final Runnable overlayPermissionCheck = new Runnable() {
        public void run() {
            if(UserPreference.getUserData(BaseContainer.this).isModuleEnabled("video")) {
                checkDrawOverlayPermission();
                requestPermissions(LiveHelpContainer.permissions, BaseContainer.this);
            } else {
                getOverLayPermission();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK from the overlay settings runs the check again, so the
        // dialog comes back while the permission is still missing.
        if (requestCode == OVERLAY_PERMISSION_REQUEST_CODE) {
            if (resultCode != RESULT_OK) {
                checkDrawOverlayPermission();
            }
        }
        // Only results that carry an intent are passed to every fragment in the support fragment
        // manager; results with null data stop here.
        if((resultCode == RESULT_CANCELED || resultCode == RESULT_OK) && data != null) {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            if(fragments != null) {
                for (Fragment fragment : fragments) {
                    if (fragment != null) {
                        fragment.onActivityResult(requestCode, resultCode, data);
                    }
                }
            }
        }
    }

    public void checkDrawOverlayPermission() {
        // Overlay permission is only checked on API 23 (M) and above; on older versions nothing is
        // shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                showPermissionRequiredDialog();
            }
        }
    }

    private void showPermissionRequiredDialog() {
        // The dialog has a single button and cannot be dismissed with back or an outside tap, so
        // the only way out is the settings screen.
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(R.string.manage_overlay_permission)
                .setMessage(R.string.livehelp_help_require)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A "package:" URI opens the overlay settings page for this app rather
                        // than the general list.
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, OVERLAY_PERMISSION_REQUEST_CODE);
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(false);
        alert.setCancelable(false);
        alert.show();
    }

    private void getOverLayPermission(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, OVERLAY_PERMISSION_REQUEST_CODE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.LOGE("BaseContainer","onResume() ");
    }

    private Emitter.Listener onDisconnect = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            LogUtils.LOGD("MD_SOCKET","Socket disconnected SUCCESS");
        }
    };

    /**
     * Socket.IO's Emitter adds listeners rather than replacing them, so calling a setter twice
     * registers two listeners for the event.
     */
    public void setMessageSocketListener(Emitter.Listener onNewMessage){
        if(mSocket!=null)
            mSocket.on("message", onNewMessage);
    }

    public void setVitalSocketListener(Emitter.Listener onNewVital){
        if(mSocket!=null)
            mSocket.on("vital", onNewVital);
    }

    public void setSafePassSocketListener(Emitter.Listener onNewSafePass){
        if(mSocket!=null)
            mSocket.on("safepass", onNewSafePass);
    }

    public void setVideoLobbySocketListener(Emitter.Listener onNewVideoLobby){
        if(mSocket!=null)
            mSocket.on("videoLobby", onNewVideoLobby);
    }

    public void setAlertSocketListener(Emitter.Listener onNewAlert){
        if(mSocket!=null)
            mSocket.on("alert", onNewAlert);
    }

    private void initSocket(){
        try {
            String uid = UserPreference.getUserId(this);
            // The socket URL is the base constant followed by the user id; forceNew makes
            // IO.socket create a new Manager instead of reusing a cached one for the same URL.
            String socketUrl = Constants.URL_SOCKET+uid;
            IO.Options opts = new IO.Options();
            opts.forceNew = true;
            mSocket = IO.socket(socketUrl, opts);
            mSocket.connect();
            LogUtils.LOGD("MD_SOCKET","Socket connected");

        } catch (URISyntaxException e) {
            e.printStackTrace();
            LogUtils.LOGE("MD_SOCKET","Error in Socket disconnection "+e.getMessage());
        }
    }

    private void destroySocket(){
        try {
            // Any exception here is caught and logged, including the one thrown when the socket
            // was never created.
            mSocket.disconnect();
            mSocket.off("message", onDisconnect);
        }
        catch (Exception e){
            LogUtils.LOGE("MD_SOCKET","Error in Socket disconnection"+ e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The delayed overlay check is removed so it cannot run after destruction.
        handler.removeCallbacks(overlayPermissionCheck);
        destroySocket();
    }

    public void closeKeyboard(){
        try{
        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        // getCurrentFocus returns null when no view has focus; the resulting exception is caught
        // and logged.
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }catch (Exception e){
            LogUtils.LOGE("BaseContainer","closeKeyboard() "+e.getMessage());
        }
    }

    /**
     * A tap closes the start drawer when it is open and otherwise opens it.
     */
    public CoreContainerActivity.IDrawerHeaderActionListener menuListener = new CoreContainerActivity.IDrawerHeaderActionListener() {
        @Override
        public void onMenuClick(View v) {
            if (drawer != null && drawer.isDrawerOpen(Gravity.START)) {
                drawer.closeDrawer(Gravity.START);
            } else {
                drawer.openDrawer(Gravity.START);
            }
        }
    };
}
