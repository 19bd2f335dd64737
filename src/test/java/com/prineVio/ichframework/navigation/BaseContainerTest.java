/*
 * Tests BaseContainer: its drawers, its module list, its socket listeners and the overlay
 * permission prompt, with users signed in to the ServerTest server. start signs a user in before
 * the activity is created, started and resumed. idle advances the main looper's clock. settle
 * steps the drawer's slide by hand. postEvent forwards a named event to d1 through SocketRelay and
 * returns a count that drops once the activity is destroyed. User d1 gets the delayed overlay
 * dialog, while user d2 is sent straight to the overlay settings screen.
 */
package com.prineVio.ichframework.navigation;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.JsonObject;
import com.prineVio.ichframework.R;
import com.prineVio.ichframework.livehelp.tablet.LiveHelpContainer;
import com.prineVio.ichframework.network.MyInboxService;
import com.selbevan.doctor.ServerTest;
import com.selbevan.doctor.alerts.AlertModuleContainer;
import com.selbevan.stubs.SocketRelay;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class BaseContainerTest extends ServerTest {

    private static ActivityController<BaseContainer> start(String user) throws Exception {
        // Signing in first means the activity sees the session from onCreate on.
        signIn(user);
        return Robolectric.buildActivity(BaseContainer.class).setup();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Nothing draws here, so the drawer's slide is stepped by hand. */
    private static DrawerLayout settle(Activity activity) {
        DrawerLayout drawer = activity.findViewById(R.id.drawer);
        // Fifty steps of 20 ms give the drawer one second of looper time, and computeScroll moves
        // its slide forward on each step.
        for (int i = 0; i < 50; i++) {
            idle(20);
            drawer.computeScroll();
        }
        return drawer;
    }

    private static int postEvent(String event) {
        // The socket test compares the returned count before and after destroy to see the
        // connection close.
        return SocketRelay.current().forward("d1", event, new JsonObject());
    }

    @Test
    public void dashboardDrawersOpenFromMenuAndShowTheChosenModule() throws Exception {
        BaseContainer activity = start("d1").get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(View.GONE, activity.findViewById(R.id.messageLayout).getVisibility());
        ListView modules = activity.findViewById(R.id.module_list);
        assertEquals(4, modules.getAdapter().getCount());
        // The menu button toggles the start drawer: the first click opens it and the second closes
        // it.
        activity.findViewById(R.id.imgMenu).performClick();
        assertTrue(settle(activity).isDrawerOpen(Gravity.START));
        activity.findViewById(R.id.imgMenu).performClick();
        assertFalse(settle(activity).isDrawerOpen(Gravity.START));
        // Choosing position 3 opens the end drawer instead of showing a module.
        modules.performItemClick(null, 3, 3);
        assertTrue(settle(activity).isDrawerOpen(Gravity.END));

        // The test waits until the alert title has loaded, so that position 0 then shows "Patient
        // Alerts" in the action bar.
        await(() -> "Patient Alerts".equals(new AlertModuleContainer().getAlertTitle(activity)));
        modules.performItemClick(null, 0, 0);
        // idle(0) runs the posted fragment change without moving the clock.
        idle(0);
        assertEquals("Patient Alerts", activity.getSupportActionBar().getTitle());
        Intent[] refresh = new Intent[1];
        // The receiver captures the local broadcast that refreshBadge sends, which must carry
        // increase_badge set to true.
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refresh[0] = intent;
            }
        }, new IntentFilter("refresh_alert_socket"));
        ((AlertModuleContainer) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame)).refreshBadge();
        idle(0);
        assertTrue(refresh[0].getBooleanExtra("increase_badge", false));
        MyInboxService inboxService = MyInboxService.getInstance(activity);
        // Selecting module 114 must replace the MyInboxService instance, so a later getInstance
        // returns a different object.
        activity.selectModule(114);
        idle(0);
        assertNotSame(inboxService, MyInboxService.getInstance(activity));
    }

    @Test
    public void socketHandsEachEventToItsListenerUntilDestroyed() throws Exception {
        ActivityController<BaseContainer> controller = start("d1");
        BaseContainer activity = controller.get();
        // The listeners write into a concurrent set that the test reads while polling.
        Set<String> received = ConcurrentHashMap.newKeySet();
        activity.setMessageSocketListener(args -> received.add("message"));
        activity.setVitalSocketListener(args -> received.add("vital"));
        activity.setSafePassSocketListener(args -> received.add("safepass"));
        activity.setVideoLobbySocketListener(args -> received.add("videoLobby"));
        activity.setAlertSocketListener(args -> received.add("alert"));
        // All five events are sent again on every poll until each listener has recorded at least
        // one, so an event posted before delivery starts is not needed to arrive.
        await(() -> {
            for (String event : new String[]{"message", "vital", "safepass", "videoLobby", "alert"}) {
                postEvent(event);
            }
            return received.size() == 5;
        });

        // The count is taken before destroy. After destroy, posting again must reach fewer
        // sockets.
        int sockets = postEvent("alert");
        controller.pause().stop().destroy();
        await(() -> postEvent("alert") < sockets);
        // Five seconds after destroy, no overlay dialog may appear for the destroyed activity.
        idle(5000);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * Counts onActivityResult calls, to show that the activity forwards results to its fragments.
     */
    public static class ResultFragment extends Fragment {
        int results;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            results++;
        }
    }

    @Test
    public void overlayPermissionAskedFiveSecondsAfterCreationAndResultsWithDataReachFragments() throws Exception {
        BaseContainer video = start("d1").get();
        ResultFragment fragment = new ResultFragment();
        video.getSupportFragmentManager().beginTransaction().add(fragment, "result").commitNow();
        // Nothing appears at 4 s and the dialog is there at 5 s, so the prompt waits five seconds
        // after creation.
        idle(4000);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        idle(1000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        assertArrayEquals(LiveHelpContainer.permissions, shadowOf(video).getLastRequestedPermission().requestedPermissions);
        // Any earlier start-for-result is taken off the queue, so the next one read is the
        // settings intent opened by the dialog.
        shadowOf(video).getNextStartedActivityForResult();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        Intent settings = shadowOf(video).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        // A cancelled result from settings must show a new dialog instead of the old one.
        shadowOf(video).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertNotSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        // Request code 7 with RESULT_OK and a data intent must reach the fragment exactly once.
        video.onActivityResult(7, Activity.RESULT_OK, new Intent());
        assertEquals(1, fragment.results);
        video.closeKeyboard();
        // getCameraHost returns a new object on each call.
        assertNotSame(video.getCameraHost(), video.getCameraHost());

        // Resetting keeps the first activity's dialog from being found as the latest one for d2.
        ShadowAlertDialog.reset();
        BaseContainer noVideo = start("d2").get();
        idle(5000);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // For d2 no dialog appears after 5 s, yet the overlay settings screen has already been
        // started.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                shadowOf(noVideo).getNextStartedActivityForResult().intent.getAction());
        // Selecting module 200 must leave the end drawer closed.
        noVideo.selectModule(200);
        assertFalse(settle(noVideo).isDrawerOpen(Gravity.END));
    }
}
