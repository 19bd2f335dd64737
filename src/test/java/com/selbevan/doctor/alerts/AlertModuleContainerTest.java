package com.selbevan.doctor.alerts;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.prineVio.ichframework.Utills.Utility;
import com.prineVio.ichframework.navigation.BaseContainer;
import com.prineVio.ichframework.network.MyInboxService;
import com.selbevan.doctor.ServerTest;
import com.selbevan.doctor.inbox.DoctorInboxModuleContainer;
import com.selbevan.otsukahcp.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AlertModuleContainerTest extends ServerTest {

    @Test
    public void alertsModuleFromDrawerSetsPhoneHeaderAndRefreshesBadge() throws Exception {
        signIn("d1");
        BaseContainer activity = Robolectric.buildActivity(BaseContainer.class).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
        await(() -> "Patient Alerts".equals(new AlertModuleContainer().getAlertTitle(activity)));
        ((ListView) activity.findViewById(R.id.module_list)).performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        AlertModuleContainer alerts = (AlertModuleContainer) activity.getSupportFragmentManager()
                .findFragmentById(R.id.content_frame);
        assertEquals("Patient Alerts", activity.getSupportActionBar().getTitle());

        Intent[] received = new Intent[1];
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received[0] = intent;
            }
        }, new IntentFilter("refresh_alert_socket"));
        alerts.refreshBadge();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(received[0].getBooleanExtra("increase_badge", false));

        MyInboxService inboxService = MyInboxService.getInstance(activity);
        Utility.navigationDrawerActionBroadcast(activity, 114);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame)
                instanceof DoctorInboxModuleContainer);
        assertNotSame(inboxService, MyInboxService.getInstance(activity));
    }
}
