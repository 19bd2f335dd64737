package com.prineVio.ichframework.navigation;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.livehelp.tablet.LiveHelpContainer;
import com.prineVio.ichframework.model.UserModel;
import com.prineVio.ichframework.socket.BadgeHelper;
import com.selbevan.doctor.DoctorApplication;
import com.selbevan.doctor.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BaseContainerTest extends ServerTest {

    private static ActivityController<BaseContainer> start(String user) throws Exception {
        signIn(user);
        return Robolectric.buildActivity(BaseContainer.class).setup();
    }

    /** Runs the drawer's slide to its end: nothing draws here, so its scroll is stepped by hand. */
    private static DrawerLayout settle(Activity activity) {
        DrawerLayout drawer = activity.findViewById(R.id.drawer);
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
        return drawer;
    }

    /** Posts a socket event for a user to the server; answers how many sockets it reached. */
    private static int postEvent(String userId, String event) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty(
                    DoctorApplication.BASE_URL_SETTING) + "stub/socket/" + userId + "/" + event).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.getOutputStream().write(("{\"event\":\"" + event + "\"}").getBytes());
            try (InputStream in = connection.getInputStream()) {
                return Integer.parseInt(new String(in.readAllBytes()).replaceAll(".*\"message\":(\\d+).*", "$1"));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void dashboardShowsBrandLogoAndOpensDrawersFromMenuAndModules() throws Exception {
        UserModel user = signIn("d1");
        user.setBrandUrl("android.resource://com.selbevan.otsukahcp/" + R.drawable.drawer_icon_alerts);
        UserPreference.setUserData(RuntimeEnvironment.getApplication(), user);
        BaseContainer activity = Robolectric.buildActivity(BaseContainer.class).setup().get();
        ListView modules = activity.findViewById(R.id.module_list);
        assertEquals(4, modules.getAdapter().getCount());
        activity.findViewById(R.id.imgMenu).performClick();
        assertTrue(settle(activity).isDrawerOpen(Gravity.START));
        activity.findViewById(R.id.imgMenu).performClick();
        assertFalse(settle(activity).isDrawerOpen(Gravity.START));
        modules.performItemClick(null, 3, 3);
        assertTrue(settle(activity).isDrawerOpen(Gravity.END));
        assertEquals("Tech Support", ((TextView) activity.findViewById(R.id.right_menu_title)).getText());
        ImageView brandLogo = activity.findViewById(R.id.brandLogo);
        await(() -> brandLogo.getDrawable() != null);
    }

    @Test
    public void socketHandsEachEventToItsListenerUntilDestroyed() throws Exception {
        ActivityController<BaseContainer> controller = start("d1");
        BaseContainer activity = controller.get();
        Map<String, Object> received = new ConcurrentHashMap<>();
        activity.setMessageSocketListener(args -> received.put("message", args[0]));
        activity.setVitalSocketListener(args -> received.put("vital", args[0]));
        activity.setSafePassSocketListener(args -> received.put("safepass", args[0]));
        activity.setVideoLobbySocketListener(args -> received.put("videoLobby", args[0]));
        activity.setAlertSocketListener(args -> received.put("alert", args[0]));
        await(() -> {
            for (String event : new String[]{"message", "vital", "safepass", "videoLobby", "alert"}) {
                postEvent("d1", event);
            }
            return received.size() == 5;
        });
        assertTrue(received.get("alert").toString().contains("\"event\":\"alert\""));
        await(() -> BadgeHelper.newInstance().getMsgAllCount() == 2);

        int sockets = postEvent("d1", "alert");
        controller.pause().stop().destroy();
        await(() -> postEvent("d1", "alert") < sockets);
    }

    @Test
    public void overlayPermissionIsAskedFiveSecondsAfterCreation() throws Exception {
        BaseContainer video = start("d1").get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        assertArrayEquals(LiveHelpContainer.permissions, shadowOf(video).getLastRequestedPermission().requestedPermissions);
        shadowOf(video).getNextStartedActivityForResult();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(video).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        shadowOf(video).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertNotSame(dialog, ShadowAlertDialog.getLatestAlertDialog());

        ShadowAlertDialog.reset();
        BaseContainer noVideo = start("d2").get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                shadowOf(noVideo).getNextStartedActivityForResult().intent.getAction());
        noVideo.selectModule(200);
        assertFalse(settle(noVideo).isDrawerOpen(Gravity.END));
    }

    public static class ResultFragment extends Fragment {
        int results;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            results++;
        }
    }

    @Test
    public void resultsWithDataReachFragmentsAndNewCameraHosts() throws Exception {
        BaseContainer activity = start("d1").get();
        ResultFragment fragment = new ResultFragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "result").commitNow();
        activity.onActivityResult(7, Activity.RESULT_OK, new Intent());
        activity.onActivityResult(7, Activity.RESULT_CANCELED, null);
        assertEquals(1, fragment.results);

        activity.closeKeyboard();
        assertNotSame(activity.getCameraHost(), activity.getCameraHost());
    }
}
