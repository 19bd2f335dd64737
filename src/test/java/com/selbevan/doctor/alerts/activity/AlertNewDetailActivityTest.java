package com.selbevan.doctor.alerts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.selbevan.doctor.ServerTest;
import com.selbevan.doctor.alerts.adapter.AlertViewHolder;
import com.selbevan.doctor.alerts.model.AlertMessage;
import com.selbevan.otsukahcp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

public class AlertNewDetailActivityTest extends ServerTest {

    private static AlertNewDetailActivity open(String itemId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlertNewDetailActivity.class)
                .putExtra("item_id", itemId).putExtra("patient_id", "p1");
        return Robolectric.buildActivity(AlertNewDetailActivity.class, intent).setup().get();
    }

    private static AlertNewDetailFragment fragment(AlertNewDetailActivity activity) {
        return (AlertNewDetailFragment) activity.getSupportFragmentManager().findFragmentById(R.id.alertnew_detail_container);
    }

    private static AlertViewHolder row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.alert_list);
        return (AlertViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void listOpensInPortraitOnPhoneWithExtras() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlertNewListActivity.class).putExtra("data", "x");
        Activity activity = Robolectric.buildActivity(AlertNewListActivity.class, intent).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void listOpensInLandscapeOnTabletWithoutExtras() {
        Activity activity = Robolectric.buildActivity(AlertNewListActivity.class).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
    }

    @Test
    public void upReturnsTheLoadedAlert() throws Exception {
        signIn("d1");
        AlertNewDetailActivity activity = open("al1");
        assertNotNull(((Toolbar) activity.findViewById(R.id.detail_toolbar)).getNavigationIcon());
        await(() -> fragment(activity).getAlertsAsString() != null);

        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        AlertMessage alert = new Gson().fromJson(shadowOf(activity).getResultIntent().getStringExtra("alerts"), AlertMessage.class);
        assertEquals("al1", alert.getId());
        assertEquals(3, alert.getMessages().size());
    }

    @Test
    public void rowsShowMoreResolveThroughTheMenuAndRefresh() throws Exception {
        signIn("d1");
        AlertNewDetailActivity stale = open("al1");
        AlertNewDetailActivity activity = open("al1");
        await(() -> row(activity, 1) != null && row(stale, 0) != null);

        AlertViewHolder first = row(activity, 0);
        assertEquals(3, first.msgLayout1.getChildCount());
        AlertViewHolder second = row(activity, 1);
        assertEquals(View.VISIBLE, second.btShowmore.getVisibility());
        second.btShowmore.performClick();
        assertEquals(View.VISIBLE, second.msgLayout2.getVisibility());

        first.btMenu.performClick();
        ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView())
                .getChildAt(0).performClick();
        await(() -> "Resolved".equals(row(activity, 0).tvStatus.getText().toString()));
        assertTrue(serverData().getAsJsonArray("patientAlerts").get(0).getAsJsonObject()
                .getAsJsonArray("messages").get(0).getAsJsonObject().get("resolved").getAsBoolean());
        AlertMessage alert = new Gson().fromJson(fragment(activity).getAlertsAsString(), AlertMessage.class);
        assertTrue(alert.getMessages().get(0).isResolved());

        assertEquals("Open", row(stale, 0).tvStatus.getText().toString());
        fragment(stale).onRefresh();
        await(() -> "Resolved".equals(row(stale, 0).tvStatus.getText().toString()));
    }

    @Test
    public void unknownAlertShowsTheServerMessageAndUpStillReturns() throws Exception {
        signIn("d1");
        AlertNewDetailActivity activity = open("nope");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No such alert for this patient.", ShadowToast.getTextOfLatestToast());
        assertEquals(null, fragment(activity).getAlertsAsString());
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("", shadowOf(activity).getResultIntent().getStringExtra("alerts"));
    }
}
