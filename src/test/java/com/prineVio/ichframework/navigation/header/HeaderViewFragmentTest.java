package com.prineVio.ichframework.navigation.header;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.Utility;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.socket.BadgeHelper;
import com.selbevan.doctor.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HeaderViewFragmentTest extends ServerTest {
    private final List<String> calls = new ArrayList<>();
    private boolean doctorApp;

    private View host(int moduleTag) {
        AppSharedPref.setDoctorApp(RuntimeEnvironment.getApplication(), doctorApp);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        HeaderViewFragment header = new HeaderViewFragment();
        header.setCurentModuleTag(moduleTag);
        header.setListener(new HeaderMenuActions() {
            public void onInfoClick(View infoView) { calls.add("info"); }
            public void onLeftMenuSelected() { calls.add("left"); }
            public void onHeaderInfoSelected() { calls.add("headerInfo"); }
        });
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, header).commitNow();
        header.setupHeader("Messages", 0);
        header.hideRightMenu();
        return header.getView();
    }

    @Test
    public void headerShowsTitleAndPassesTaggedClicksToItsListener() throws Exception {
        signIn("d1");
        BadgeHelper.newInstance().setMsgAllCount(99);
        View view = host(114);
        assertEquals("Messages", ((TextView) view.findViewById(R.id.titleView)).getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.header_info).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.menuRight).getVisibility());
        assertEquals("99+", ((TextView) view.findViewById(R.id.badgeCount)).getText().toString());
        view.findViewById(R.id.menuLeft).performClick();
        view.findViewById(R.id.header_info).performClick();
        view.findViewById(R.id.titleView).performClick();
        assertEquals(Arrays.asList("left", "headerInfo", "headerInfo"), calls);
    }

    @Test
    public void zeroBadgeHidesAndBadgeUpdateRereadsCount() throws Exception {
        signIn("d1");
        BadgeHelper.newInstance().setMsgAllCount(0);
        TextView badge = host(114).findViewById(R.id.badgeCount);
        assertEquals(View.GONE, badge.getVisibility());
        BadgeHelper.newInstance().setMsgAllCount(98);
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .sendBroadcastSync(new Intent(Utility.ACTION_BADGE_UPDATE));
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("98", badge.getText().toString());
    }

    @Test
    public void infoHiddenForModuleNotTheUsersAndMessagesHiddenInDoctorApp() throws Exception {
        signIn("d2");
        doctorApp = true;
        View view = host(114);
        assertEquals(View.GONE, view.findViewById(R.id.header_info).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.messageLayout).getVisibility());
    }
}
