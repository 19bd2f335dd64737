package com.prineVio.ichframework.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.prineVio.ichframework.R;
import com.selbevan.doctor.ServerTest;

import org.junit.Test;

import java.time.Duration;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class BaseContainerTest extends ServerTest {

    private ActivityController<BaseContainer> start(String user) throws Exception {
        signIn(user);
        return Robolectric.buildActivity(BaseContainer.class).setup();
    }

    /** Runs the drawer's slide to its end: nothing draws here, so its scroll is stepped by hand. */
    private static void settle(DrawerLayout drawer) {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
    }

    @Test
    public void dashboardListsModulesAndMenuTogglesDrawer() throws Exception {
        BaseContainer activity = start("d1").get();
        DrawerLayout drawer = activity.findViewById(R.id.drawer);
        ListView modules = activity.findViewById(R.id.module_list);
        assertEquals(4, modules.getAdapter().getCount());
        assertEquals("Messages", modules.getAdapter().getItem(1));
        activity.findViewById(R.id.imgMenu).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        activity.findViewById(R.id.imgMenu).performClick();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
    }
}
