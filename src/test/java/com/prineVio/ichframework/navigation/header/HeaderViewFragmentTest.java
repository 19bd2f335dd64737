/*
 * Hosts a HeaderViewFragment in a bare AppCompatActivity and checks what it shows and where its
 * clicks go. The host method signs in d1, sets the doctor-app flag, and gives the fragment a
 * module tag and a listener that records left-menu and header-info callbacks in calls. It then
 * attaches the fragment synchronously, sets the title and hides the right menu. Each test reads
 * the fragment's view and sends badge broadcasts synchronously, so no looper draining is needed.
 */
package com.prineVio.ichframework.navigation.header;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.Utility;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.socket.BadgeHelper;
import com.selbevan.doctor.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class HeaderViewFragmentTest extends ServerTest {
    /**
     * Records listener callbacks in the order they arrive. JUnit creates a new instance for each
     * test, so the list starts empty every time.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * The tag and listener are set before attaching. commitNow makes the fragment's view exist
     * before setupHeader and hideRightMenu run.
     */
    private View host(int moduleTag, boolean doctorApp) throws Exception {
        signIn("d1");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AppSharedPref.setDoctorApp(activity, doctorApp);
        HeaderViewFragment header = new HeaderViewFragment();
        header.setCurentModuleTag(moduleTag);
        header.setListener(new HeaderMenuActions() {
            // Info-view clicks are not recorded; only the two named callbacks add to calls.
            public void onInfoClick(View infoView) { }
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
        // The count is zero before hosting, so the badge starts GONE.
        BadgeHelper.newInstance().setMsgAllCount(0);
        View view = host(114, false);
        TextView badge = view.findViewById(R.id.badgeCount);
        assertEquals("Messages", ((TextView) view.findViewById(R.id.titleView)).getText());
        assertEquals(View.VISIBLE, view.findViewById(R.id.header_info).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.menuRight).getVisibility());
        assertEquals(View.GONE, badge.getVisibility());
        BadgeHelper.newInstance().setMsgAllCount(99);
        // sendBroadcastSync delivers to the receiver at once, so the text can be asserted
        // immediately; a count of 99 shows as "99+".
        LocalBroadcastManager.getInstance(view.getContext()).sendBroadcastSync(new Intent(Utility.ACTION_BADGE_UPDATE));
        assertEquals("99+", badge.getText());
        view.findViewById(R.id.menuLeft).performClick();
        view.findViewById(R.id.header_info).performClick();
        // Both the info icon and the title call onHeaderInfoSelected, which gives the two
        // "headerInfo" entries.
        view.findViewById(R.id.titleView).performClick();
        assertEquals(List.of("left", "headerInfo", "headerInfo"), calls);
        FragmentManager fm = ((AppCompatActivity) view.getContext()).getSupportFragmentManager();
        // After the fragment is removed, a count of 5 leaves the old badge at "99+", so the
        // removed header no longer handles updates.
        fm.beginTransaction().remove(fm.getFragments().get(0)).commitNow();
        BadgeHelper.newInstance().setMsgAllCount(5);
        LocalBroadcastManager.getInstance(view.getContext()).sendBroadcastSync(new Intent(Utility.ACTION_BADGE_UPDATE));
        assertEquals("99+", badge.getText());
    }

    @Test
    public void infoHiddenForModuleNotTheUsersAndMessagesHiddenInDoctorApp() throws Exception {
        // With module tag 1000 and the doctor-app flag on, the info icon and the messages area are
        // both hidden.
        View view = host(1000, true);
        assertEquals(View.GONE, view.findViewById(R.id.header_info).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.messageLayout).getVisibility());
    }
}
