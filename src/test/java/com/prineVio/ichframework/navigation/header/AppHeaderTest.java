package com.prineVio.ichframework.navigation.header;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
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
import com.selbevan.doctor.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@Config(qualifiers = "sw600dp")
public class AppHeaderTest extends ServerTest {

    private static String text(BaseContainer activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void headerOpensBrandLinkGreetsUserAndSignsOut() throws Exception {
        UserModel user = signIn("d1");
        user.setBrandLink("example.com/brand");
        UserPreference.setUserData(RuntimeEnvironment.getApplication(), user);
        ResolveInfo login = new ResolveInfo();
        login.activityInfo = new ActivityInfo();
        login.activityInfo.packageName = "com.selbevan.otsukahcp";
        login.activityInfo.name = "com.selbevan.doctor.login.LoginActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(
                Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.selbevan.otsukahcp"), login);
        BaseContainer activity = Robolectric.buildActivity(BaseContainer.class).setup().get();
        assertEquals("Hello, Anna Berg", text(activity, R.id.user_name));
        assertEquals(View.GONE, activity.findViewById(R.id.messageLayout).getVisibility());

        activity.findViewById(R.id.brandLogo).performClick();
        assertEquals("http://example.com/brand", shadowOf(activity).getNextStartedActivity().getDataString());
        user.setBrandLink(" ");
        UserPreference.setUserData(activity, user);
        activity.findViewById(R.id.brandLogo).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.signOut).performClick();
        assertNull(UserPreference.getUserData(activity));
        assertEquals(login.activityInfo.name, shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void badgeRuleAndMenuIconBroadcastOutsideDoctorApp() throws Exception {
        signIn("d1");
        AppSharedPref.setDoctorApp(RuntimeEnvironment.getApplication(), false);
        BaseContainer activity = Robolectric.buildActivity(BaseContainer.class).setup().get();
        TextView badge = activity.findViewById(R.id.badgeCount);
        await(() -> "2".equals(badge.getText().toString()));
        int[] counts = {0, 98, 99};
        String[] shown = {null, "98", "99+"};
        for (int i = 0; i < counts.length; i++) {
            BadgeHelper.newInstance().setMsgAllCount(counts[i]);
            LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(Utility.ACTION_BADGE_UPDATE));
            idle();
            assertEquals(shown[i] == null ? View.GONE : View.VISIBLE, badge.getVisibility());
            if (shown[i] != null) {
                assertEquals(shown[i], badge.getText().toString());
            }
        }

        AppHeader.showHideMenuIconActionBroadcast(activity, false);
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.menu_container).getVisibility());
        AppHeader.showHideMenuIconActionBroadcast(activity, true);
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.menu_container).getVisibility());
    }

    @Test
    public void toolsOpenChangeUserDialogWhoseChoiceReachesTheResumedHeader() throws Exception {
        signIn("d1");
        ActivityController<BaseContainer> controller = Robolectric.buildActivity(BaseContainer.class).setup();
        BaseContainer activity = controller.get();
        ((AppHeader) activity.getSupportFragmentManager().findFragmentById(R.id.header_container)).showTools(null);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tools_change_user).performClick();
        idle();
        View dialog = ((CustomizeDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Dialog")).getView();
        assertEquals("People I take care of", ((TextView) dialog.findViewById(R.id.dialog_title)).getText());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_close).getVisibility());

        JsonObject viewing = new Gson().toJsonTree(UserPreference.getUserData(activity)).getAsJsonObject();
        viewing.addProperty("viewingPatient", true);
        viewing.addProperty("patientName", "Cara Dale");
        UserPreference.setUserData(activity, new Gson().fromJson(viewing, UserModel.class));
        dialog.findViewById(R.id.change_user_self).performClick();
        idle();
        assertEquals("Hello, Cara Dale", text(activity, R.id.user_name));

        controller.pause();
        viewing.addProperty("patientName", "Dan Eve");
        UserPreference.setUserData(activity, new Gson().fromJson(viewing, UserModel.class));
        activity.sendBroadcast(new Intent("com.selbevan.broadcasts.ChangeUsernameFragment").setPackage(activity.getPackageName()));
        idle();
        assertEquals("Hello, Cara Dale", text(activity, R.id.user_name));
    }
}
