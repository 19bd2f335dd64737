/*
 * Drives the tablet header of BaseContainer end to end against the test server, with the
 * doctor-app flag off. It signs in d1, builds the activity through its lifecycle, then checks the
 * badge, inbox navigation, info popup, menu-icon broadcast, user switching, brand link, sign-out
 * and receiver teardown in one ordered run. The static helpers read a TextView's text, drain the
 * main looper, fetch the latest popup's content view, and push a badge count through BadgeHelper
 * plus a local broadcast. Later steps rely on earlier ones: the change-user dialog must be open
 * before the second sign-in, and the activity is destroyed only at the end.
 */
package com.prineVio.ichframework.navigation.header;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.Utility;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.model.UserModel;
import com.prineVio.ichframework.navigation.BaseContainer;
import com.prineVio.ichframework.socket.BadgeHelper;
import com.selbevan.doctor.ServerTest;
import com.selbevan.doctor.inbox.DoctorInboxModuleContainer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The sw600dp qualifier runs every test here in a tablet-width configuration, and the orientation
 * assertion below expects sensor landscape under it.
 */
@Config(qualifiers = "sw600dp")
public class AppHeaderTest extends ServerTest {

    private static String text(BaseContainer activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Runs the tasks already queued on the main looper; local broadcasts and fragment changes
     * posted by clicks take effect only after this.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /**
     * Sets the shared message count, announces it with ACTION_BADGE_UPDATE and drains the looper
     * so the header's receiver redraws. It returns null when the badge view is GONE and its text
     * otherwise: 99 gives "99+" and 0 gives null, as asserted below.
     */
    private static String badge(BaseContainer activity, int count) {
        BadgeHelper.newInstance().setMsgAllCount(count);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(Utility.ACTION_BADGE_UPDATE));
        idle();
        return activity.findViewById(R.id.badgeCount).getVisibility() == View.GONE ? null : text(activity, R.id.badgeCount);
    }

    @Test
    public void tabletHeaderOutsideDoctorApp() throws Exception {
        // The returned user model is kept so that its brand link can be changed and stored again
        // later.
        UserModel user = signIn("d1");
        AppSharedPref.setDoctorApp(RuntimeEnvironment.getApplication(), false);
        ActivityController<BaseContainer> controller = Robolectric.buildActivity(BaseContainer.class).setup();
        BaseContainer activity = controller.get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        // Polls until both the initial badge ("2" for d1) and the inbox title have arrived,
        // because both come from asynchronous web-service answers.
        await(() -> "2".equals(text(activity, R.id.badgeCount))
                && "My Inbox".equals(new DoctorInboxModuleContainer().getInboxMsgTitle(activity)));
        assertEquals("99+", badge(activity, 99));
        assertNull(badge(activity, 0));

        // Tapping the messages area opens the inbox, whose header title and info-popup text are
        // checked next.
        activity.findViewById(R.id.messageLayout).performClick();
        idle();
        assertEquals("My Inbox", text(activity, R.id.header_title));
        activity.findViewById(R.id.header_info).performClick();
        assertEquals("Messages between you and your patients.", ((TextView) popup()).getText());

        // The menu icon is toggled through a broadcast, so each call needs a looper drain before
        // its visibility can be read.
        AppHeader.showHideMenuIconActionBroadcast(activity, false);
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.menu_container).getVisibility());
        AppHeader.showHideMenuIconActionBroadcast(activity, true);
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.menu_container).getVisibility());

        // The profile popup's change-user entry opens a dialog fragment tagged "Dialog"; its view
        // is kept for the later self-selection click.
        activity.findViewById(R.id.profile_container).performClick();
        popup().findViewById(R.id.tools_change_user).performClick();
        idle();
        View dialog = activity.getSupportFragmentManager().findFragmentByTag("Dialog").getView();
        assertEquals(activity.getString(R.string.people_i_take_care_of_), ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_close).getVisibility());
        // Signing in as d2 only changes the stored user; the greeting then updates from the
        // username broadcast even while the activity is paused.
        signIn("d2");
        controller.pause();
        activity.sendBroadcast(new Intent("com.selbevan.broadcasts.ChangeUsernameFragment"));
        idle();
        assertEquals("Hello, Anna Berg", text(activity, R.id.user_name));
        controller.resume();
        // Choosing self in the still-open dialog switches the greeting again, this time to Ben
        // Cole.
        dialog.findViewById(R.id.change_user_self).performClick();
        idle();
        assertEquals("Hello, Ben Cole", text(activity, R.id.user_name));
        ((AppHeader) activity.getSupportFragmentManager().findFragmentById(R.id.header_container)).disableProfileBar(true);
        // After disableProfileBar(true), a click on the profile area leaves no popup showing.
        activity.findViewById(R.id.profile_container).performClick();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        View brandLogo = activity.findViewById(R.id.brandLogo);
        brandLogo.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        user.setBrandLink("example.com/brand");
        UserPreference.setUserData(activity, user);
        brandLogo.performClick();
        assertEquals("http://example.com/brand", shadowOf(activity).getNextStartedActivity().getDataString());

        // Sign-out clears the stored user and starts the login activity, which is checked by class
        // name.
        activity.findViewById(R.id.signOut).performClick();
        assertNull(UserPreference.getUserData(activity));
        assertEquals("com.selbevan.doctor.login.LoginActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The badge view is captured before destroy. A later count of 5, followed by five seconds
        // of looper time, leaves it GONE, so the destroyed header no longer reacts to badge
        // broadcasts.
        View count = activity.findViewById(R.id.badgeCount);
        controller.pause().stop().destroy();
        BadgeHelper.newInstance().setMsgAllCount(5);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(Utility.ACTION_BADGE_UPDATE));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.GONE, count.getVisibility());
    }
}
