package com.prineVio.ichframework.navigation.header;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.CustomizeDialogFragment;
import com.prineVio.ichframework.Utills.Utility;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.model.UserModel;
import com.prineVio.ichframework.navigation.BaseContainer;
import com.prineVio.ichframework.socket.BadgeHelper;
import com.selbevan.doctor.DoctorApplication;
import com.selbevan.doctor.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.net.HttpURLConnection;
import java.net.URL;

public class AppHeaderTest extends ServerTest {

    private static ActivityController<BaseContainer> start() {
        return Robolectric.buildActivity(BaseContainer.class).setup();
    }

    private static String text(BaseContainer activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void brandLogoOpensItsLinkInACustomTabUnlessBlank() throws Exception {
        UserModel user = signIn("d1");
        user.setBrandLink("example.com/brand");
        UserPreference.setUserData(RuntimeEnvironment.getApplication(), user);
        BaseContainer activity = start().get();
        assertEquals(View.GONE, activity.findViewById(R.id.messageLayout).getVisibility());
        activity.findViewById(R.id.brandLogo).performClick();
        Intent tab = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals("http://example.com/brand", tab.getDataString());

        user.setBrandLink(" ");
        UserPreference.setUserData(activity, user);
        activity.findViewById(R.id.brandLogo).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletHeaderGreetsUserAndSignsOut() throws Exception {
        String session = signIn("d1").getSessionToken();
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        ResolveInfo login = new ResolveInfo();
        login.activityInfo = new ActivityInfo();
        login.activityInfo.packageName = packageName;
        login.activityInfo.name = "com.selbevan.doctor.login.LoginActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName), login);
        BaseContainer activity = start().get();
        assertEquals("Hello, Anna Berg", text(activity, R.id.user_name));

        activity.findViewById(R.id.signOut).performClick();
        assertNull(UserPreference.getUserData(activity));
        assertTrue(activity.isFinishing());
        assertEquals(login.activityInfo.name, shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        await(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(
                        System.getProperty(DoctorApplication.BASE_URL_SETTING) + "badgeCount").openConnection();
                connection.setRequestProperty("session", session);
                return connection.getResponseCode() == 401;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void menuIconBroadcastAndBadgeRuleOutsideDoctorApp() throws Exception {
        signIn("d1");
        AppSharedPref.setDoctorApp(RuntimeEnvironment.getApplication(), false);
        BaseContainer activity = start().get();
        TextView badge = activity.findViewById(R.id.badgeCount);
        await(() -> "2".equals(badge.getText().toString()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.messageLayout).getVisibility());
        int[] counts = {0, 98, 99};
        String[] shown = {null, "98", "99+"};
        for (int i = 0; i < counts.length; i++) {
            BadgeHelper.newInstance().setMsgAllCount(counts[i]);
            LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(Utility.ACTION_BADGE_UPDATE));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(shown[i] == null ? View.GONE : View.VISIBLE, badge.getVisibility());
            if (shown[i] != null) {
                assertEquals(shown[i], badge.getText().toString());
            }
        }

        AppHeader.showHideMenuIconActionBroadcast(activity, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.menu_container).getVisibility());
        AppHeader.showHideMenuIconActionBroadcast(activity, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.menu_container).getVisibility());

        AppHeader header = (AppHeader) activity.getSupportFragmentManager().findFragmentById(R.id.header_container);
        header.setMenuIcon(R.drawable.ic_header_info, Color.RED);
        TextView menu = activity.findViewById(R.id.menu);
        assertEquals(Color.RED, menu.getCurrentTextColor());
        assertTrue(menu.getCompoundDrawablesRelative()[1] != null);
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void toolsOpenChangeUserDialogWhoseChoiceReachesTheResumedHeader() throws Exception {
        signIn("d1");
        ActivityController<BaseContainer> controller = start();
        BaseContainer activity = controller.get();
        AppHeader header = (AppHeader) activity.getSupportFragmentManager().findFragmentById(R.id.header_container);
        header.showTools(null);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tools_change_user).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CustomizeDialogFragment dialog = (CustomizeDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("Dialog");
        assertEquals("People I take care of", ((TextView) dialog.getView().findViewById(R.id.dialog_title)).getText());
        assertEquals(View.VISIBLE, dialog.getView().findViewById(R.id.dialog_close).getVisibility());

        JsonObject viewing = new Gson().toJsonTree(UserPreference.getUserData(activity)).getAsJsonObject();
        viewing.addProperty("viewingPatient", true);
        viewing.addProperty("patientName", "Cara Dale");
        UserPreference.setUserData(activity, new Gson().fromJson(viewing, UserModel.class));
        dialog.getView().findViewById(R.id.change_user_self).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Hello, Cara Dale", text(activity, R.id.user_name));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("Dialog"));

        controller.pause();
        viewing.addProperty("patientName", "Dan Eve");
        UserPreference.setUserData(activity, new Gson().fromJson(viewing, UserModel.class));
        activity.sendBroadcast(new Intent("com.selbevan.broadcasts.ChangeUsernameFragment").setPackage(activity.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Hello, Cara Dale", text(activity, R.id.user_name));
    }
}
