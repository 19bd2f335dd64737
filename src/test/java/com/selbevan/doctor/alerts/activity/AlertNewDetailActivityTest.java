/*
 * Tests the alert list and detail activities against the test server: orientation by screen width,
 * rows with show-more, resolving through a row's popup menu, pull-to-refresh, and the result
 * returned by up. The open helper builds a detail activity for an alert of patient p1, and row
 * fetches a view holder by adapter position. The up helper presses home, expects the activity to
 * finish with RESULT_OK, and returns the "alerts" extra as JSON text.
 */
package com.selbevan.doctor.alerts.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.selbevan.doctor.ServerTest;
import com.selbevan.doctor.alerts.adapter.AlertViewHolder;
import com.selbevan.doctor.alerts.model.AlertMessage;
import com.selbevan.otsukahcp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import java.time.Duration;

public class AlertNewDetailActivityTest extends ServerTest {

    /**
     * Each call builds a separate activity, so two built on the same alert can see each other's
     * server changes after a refresh.
     */
    private static AlertNewDetailActivity open(String itemId) {
        Intent intent = new Intent().putExtra("item_id", itemId).putExtra("patient_id", "p1");
        return Robolectric.buildActivity(AlertNewDetailActivity.class, intent).setup().get();
    }

    private static AlertViewHolder row(Activity activity, int position) {
        return (AlertViewHolder) activity.<RecyclerView>findViewById(R.id.alert_list).findViewHolderForAdapterPosition(position);
    }

    private static String up(AlertNewDetailActivity activity) {
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent().getStringExtra("alerts");
    }

    @Test
    public void listOpensInPortraitOnPhoneWithExtras() {
        // In the default phone configuration the list requests sensor portrait; the extra's value
        // itself is not checked.
        Activity activity = Robolectric.buildActivity(AlertNewListActivity.class, new Intent().putExtra("data", "x")).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void listOpensInLandscapeOnTabletWithoutExtras() {
        Activity activity = Robolectric.buildActivity(AlertNewListActivity.class).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void rowsShowMoreResolveThroughTheMenuRefreshAndUpReturnsTheAlert() throws Exception {
        // Real draws, so that the pull's spinner animation ends and calls onRefresh.
        ShadowView.setUseRealDrawTraversals(true);
        // Real view animations let the refresh indicator finish. Both flags are static, so they
        // are reset at the end of the test.
        ShadowView.setUseRealViewAnimations(true);
        signIn("d1");
        // stale loads the alert before activity resolves it, and it picks up the change only
        // through the later swipe.
        AlertNewDetailActivity stale = open("al1");
        AlertNewDetailActivity activity = open("al1");
        // Waits for the second row of one activity and the first row of the other, because rows
        // come from a web-service answer.
        await(() -> row(activity, 1) != null && row(stale, 0) != null);
        SwipeRefreshLayout swipe = stale.findViewById(R.id.swipeContainer);
        assertFalse(swipe.isRefreshing());

        AlertViewHolder second = row(activity, 1);
        // The second row has a show-more button, and clicking it shows the row's second message
        // block.
        assertEquals(View.VISIBLE, second.btShowmore.getVisibility());
        second.btShowmore.performClick();
        assertEquals(View.VISIBLE, second.msgLayout2.getVisibility());

        // The first popup entry resolves the alert. Once the row reads Resolved, up returns alert
        // JSON whose first message is resolved.
        row(activity, 0).btMenu.performClick();
        ((ViewGroup) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView())
                .getChildAt(0).performClick();
        await(() -> "Resolved".equals(row(activity, 0).tvStatus.getText().toString()));
        assertTrue(new Gson().fromJson(up(activity), AlertMessage.class).getMessages().get(0).isResolved());

        // A down, two moves and an up at x=100 pull from y=10 to 600, far enough to trigger a
        // refresh; one idle second lets the spinner end and call onRefresh.
        long time = SystemClock.uptimeMillis();
        for (int[] move : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 40}, {MotionEvent.ACTION_MOVE, 600}, {MotionEvent.ACTION_UP, 600}}) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(time, time, move[0], 100, move[1], 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After the refresh, the stale activity shows the resolved state fetched from the server.
        await(() -> "Resolved".equals(row(stale, 0).tvStatus.getText().toString()));
        ShadowView.setUseRealDrawTraversals(false);
        ShadowView.setUseRealViewAnimations(false);
    }

    @Test
    public void unknownAlertShowsTheServerMessageAndUpStillReturns() throws Exception {
        signIn("d1");
        Intent intent = new Intent().putExtra("item_id", "nope").putExtra("patient_id", "p1");
        // recreate rebuilds the activity, and the toolbar's navigation icon must still be present
        // afterwards.
        AlertNewDetailActivity activity = Robolectric.buildActivity(AlertNewDetailActivity.class, intent).setup().recreate().get();
        assertNotNull(activity.<Toolbar>findViewById(R.id.detail_toolbar).getNavigationIcon());
        // For an unknown id the server's message is toasted, and up returns an empty alerts
        // string.
        await(() -> "No such alert for this patient.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", up(activity));
    }
}
