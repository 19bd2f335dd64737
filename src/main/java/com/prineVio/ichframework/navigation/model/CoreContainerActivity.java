/*
 * Hosts the dashboard. On the first create it places the app header and both drawer fragments; on
 * every create it looks them up, locks the right drawer and starts listening for navigation
 * broadcasts. A broadcast or a tap in the left drawer ends in selectModule, which maps a module id
 * to a container class name, creates that container and swaps it into the content area, or toggles
 * the right drawer for tech support. The class also fetches and caches module info, asks for badge
 * counts and requests runtime permissions for its screens.
 */
package com.prineVio.ichframework.navigation.model;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.prineVio.ichframework.BaseFrameworkActivity;
import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.Utills.Utility;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.navigation.header.AppHeader;
import com.prineVio.ichframework.navigation.header.ModuleContainer;
import com.prineVio.ichframework.network.DashboardWebService;
import com.prineVio.ichframework.network.MyInboxService;
import com.prineVio.ichframework.socket.BadgeHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The dashboard's frame: a drawer layout with the app header on top, the content area showing
 * the selected module, the modules' drawer on the left and the tech support drawer on the right.
 */
public class CoreContainerActivity extends BaseFrameworkActivity {

    /**
     * Callback for a click on a menu view of a drawer header, which passes the clicked view.
     */
    public interface IDrawerHeaderActionListener {
        void onMenuClick(View v);
    }

    /** Module id of tech support, which the right drawer shows. */
    public static final int TECH_SUPPORT_MODULE_ID = 200;
    /** Module ids and the containers that show them; other ids open nothing. */
    private static final SparseArray<String> MODULE_CONTAINERS = new SparseArray<>();

    static {
        // Each value is a class name for Fragment.instantiate, so it must name a ModuleContainer
        // subclass with a public no-argument constructor; otherwise selectModule fails when it
        // creates or casts the container.
        MODULE_CONTAINERS.put(1, "com.selbevan.doctor.alerts.AlertModuleContainer");
        MODULE_CONTAINERS.put(114, "com.selbevan.doctor.inbox.DoctorInboxModuleContainer");
    }

    /**
     * Passed to ActivityCompat.requestPermissions, so the permission result comes back tagged with
     * this code.
     */
    private static final int PERMISSION_REQUEST_CODE = 122;

    protected DrawerLayout drawer;
    protected AppHeader appHeader;
    protected NavigationDrawerFragment mNavigationDrawerFragment;
    protected NavigationDrawerRightFragment mNavigationDrawerRightFragment;
    /**
     * -1 means no module shown yet. Only selectModule updates it, and only after it finds a
     * container, so tech support and unknown ids leave it unchanged.
     */
    protected int mLastSelectedModuleId = -1;

    private final BroadcastReceiver navigationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An intent with no module id extra gives -1, which has no container, so it is only
            // logged.
            selectModule(intent.getIntExtra(Utility.KEY_MODULE_ID, -1));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_core_container);
        // On tablets the app header replaces the action bar, which is why the action bar is hidden
        // there.
        if (Utils.isTablet(this) && getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        drawer = findViewById(R.id.drawer);
        // The right drawer starts locked closed, so a swipe cannot open it;
        // NavigationDrawerRightFragment.updateRightMenu unlocks it.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);
        // On re-creation the fragment manager restores these fragments itself, and adding them
        // again would create duplicates. commitNow makes them exist at once, so the lookups below
        // find them.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.header_container, new AppHeader())
                    .replace(R.id.left_drawer, new NavigationDrawerFragment())
                    .replace(R.id.right_drawer, new NavigationDrawerRightFragment())
                    .commitNow();
        }
        // The fragments are looked up instead of keeping the new instances, so that restored
        // fragments are found as well.
        appHeader = (AppHeader) getSupportFragmentManager().findFragmentById(R.id.header_container);
        mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.left_drawer);
        mNavigationDrawerRightFragment = (NavigationDrawerRightFragment) getSupportFragmentManager().findFragmentById(R.id.right_drawer);
        addRightMenu();
        // Registered here and unregistered in onDestroy; without that pairing the receiver would
        // keep the destroyed activity and go on handling broadcasts for it.
        LocalBroadcastManager.getInstance(this).registerReceiver(navigationReceiver,
                new IntentFilter(Utility.ACTION_NAVIGATION_DRAWER));
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(navigationReceiver);
        super.onDestroy();
    }

    protected void addRightMenu() {
    }

    public void toggleRightDrawer() {
    }

    /** Shows the module's container in the content area; tech support opens the right drawer. */
    public void selectModule(int moduleId) {
        // Tech support does not replace the content; it closes the left drawer and toggles the
        // right one, leaving the current module and mLastSelectedModuleId as they are.
        if (moduleId == TECH_SUPPORT_MODULE_ID) {
            drawer.closeDrawer(GravityCompat.START);
            toggleRightDrawer();
            return;
        }
        // For example, id 114 maps to the inbox container, while an id with no entry, such as 5,
        // logs and returns, leaving the current content and the drawer unchanged.
        String container = MODULE_CONTAINERS.get(moduleId);
        if (container == null) {
            LogUtils.LOGE("CoreContainerActivity", "selectModule() no container for module " + moduleId);
            return;
        }
        mLastSelectedModuleId = moduleId;
        ModuleContainer fragment = (ModuleContainer) Fragment.instantiate(this, container);
        // replace removes the previous module container. Because commit is asynchronous, the new
        // container is attached a little later, not before this method returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        drawer.closeDrawer(GravityCompat.START);
    }

    /** Fetches the modules' titles and descriptions that the module containers show. */
    public void getModuleInfo(boolean showProgress) {
        // The shared instance is dropped first, so the service is built anew with this activity as
        // its context and not with whichever context created it earlier.
        DashboardWebService.destroy();
        DashboardWebService.getInstance(this).getModuleInfo(showProgress, json -> {
            // A null answer, or one without a message array, saves nothing, so the previously
            // cached module info stays in use.
            JSONArray moduleInfo = json == null ? null : json.optJSONArray(Constants.MESSAGE_KEY);
            if (moduleInfo != null) {
                ModuleContainer.saveModuleInfo(this, moduleInfo);
            }
        });
    }

    /** Asks the server for the badge counts and tells the headers to show them. */
    public void sendBadgeUpdateRequest(Context context) {
        // As with module info, the inbox service is rebuilt so that it uses the given context.
        MyInboxService.destroy();
        MyInboxService.getInstance(context).getBadgeCount(false, json -> {
            JSONObject counts = json == null ? null : json.optJSONObject(Constants.MESSAGE_KEY);
            if (counts != null) {
                // optInt gives 0 when msgAllCount is missing, which resets the shown count.
                BadgeHelper.newInstance().setMsgAllCount(counts.optInt("msgAllCount"));
                // The broadcast carries only the action; the count itself was stored in
                // BadgeHelper on the line before.
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(Utility.ACTION_BADGE_UPDATE));
            }
        });
    }

    /** Requests those of the permissions that are not granted yet. */
    public void requestPermissions(String[] permissions, Activity activity) {
        // Only the missing permissions are requested: if CAMERA is granted and RECORD_AUDIO is
        // not, only RECORD_AUDIO is asked for. If all are granted, nothing is requested and no
        // permission result follows.
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), PERMISSION_REQUEST_CODE);
        }
    }
}
