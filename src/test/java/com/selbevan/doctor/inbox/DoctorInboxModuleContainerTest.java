package com.selbevan.doctor.inbox;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.prineVio.ichframework.Utills.Utility;
import com.prineVio.ichframework.navigation.BaseContainer;
import com.selbevan.doctor.ServerTest;
import com.selbevan.otsukahcp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

public class DoctorInboxModuleContainerTest extends ServerTest {

    @Test
    @Config(qualifiers = "sw600dp")
    public void inboxModuleSetsTabletHeaderWithItsInfo() throws Exception {
        signIn("d1");
        BaseContainer activity = Robolectric.buildActivity(BaseContainer.class).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        await(() -> "My Inbox".equals(new DoctorInboxModuleContainer().getInboxMsgTitle(activity)));
        Utility.navigationDrawerActionBroadcast(activity, 114);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame)
                instanceof DoctorInboxModuleContainer);
        assertEquals("My Inbox", ((TextView) activity.findViewById(R.id.header_title)).getText().toString());
        View info = activity.findViewById(R.id.header_info);
        assertEquals(View.VISIBLE, info.getVisibility());
        info.performClick();
        TextView description = (TextView) shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView();
        assertEquals("Messages between you and your patients.", description.getText().toString());
    }
}
