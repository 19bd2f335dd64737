/*
 * Checks which entries PopupAlertMenu shows for each menu kind and signed-in user, and which
 * entries pass their clicks on. Each test instance builds a menu, an AlertNewListActivity and its
 * list container as the anchor. A test then opens a menu and reads the latest popup window through
 * items, which lists each title with markers for its icon state. The listener appends the action
 * id of every click it receives to chosen.
 */
package com.selbevan.doctor.alerts.popup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prineVio.ichframework.inbox.popup.PopupQuickDialog;
import com.selbevan.doctor.ServerTest;
import com.selbevan.doctor.alerts.activity.AlertNewListActivity;
import com.selbevan.otsukahcp.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class PopupAlertMenuTest extends ServerTest {
    private final PopupAlertMenu menu = new PopupAlertMenu();
    private final List<Integer> chosen = new ArrayList<>();
    /**
     * Records only the action id; the source and position are ignored.
     */
    private final PopupQuickDialog.OnActionItemClickListener listener = (source, pos, actionId) -> chosen.add(actionId);
    /**
     * Built when the test instance is created, before the test signs in; the menus still follow
     * whoever is signed in when each is shown.
     */
    private final Activity activity = Robolectric.buildActivity(AlertNewListActivity.class).setup().get();
    private final View anchor = activity.findViewById(R.id.alertnew_list_container);

    private ViewGroup shown() {
        return (ViewGroup) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Each shown item's title, marked "(dim)" for a dimmed icon and "(gray)" for a gray one. */
    private String items() {
        // Each item is a ViewGroup with the icon at child 0 and the title at child 1. An alpha of
        // 130 adds " (dim)" and a resource entry name ending in "_gray" adds " (gray)", for
        // example "Forward (dim)".
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < shown().getChildCount(); i++) {
            ViewGroup item = (ViewGroup) shown().getChildAt(i);
            Drawable icon = ((ImageView) item.getChildAt(0)).getDrawable();
            text.append(i == 0 ? "" : ", ").append(((TextView) item.getChildAt(1)).getText())
                    .append(icon.getAlpha() == 130 ? " (dim)" : "").append(activity.getResources()
                    .getResourceEntryName(shadowOf(icon).getCreatedFromResId()).endsWith("_gray") ? " (gray)" : "");
        }
        return text.toString();
    }

    @Test
    public void inboxDoctorGetsFullMenusAndContactActionsNeedAnActivePatient() throws Exception {
        signIn("d1");
        menu.showAlertMenuAction(activity, anchor, listener);
        // For d1 the full menus show, and the refresh variant holds only Refresh.
        assertEquals("Resolve, Add note, Reply, Forward", items());
        menu.showAlertMenuWithOutResolveAction(activity, anchor, listener);
        assertEquals("Add note, Reply, Forward", items());
        menu.showAlertMenuRefreshAction(activity, anchor, listener);
        assertEquals("Refresh", items());
        menu.showAlertsAction(activity, anchor, listener);
        assertEquals("Call, Video call, Message, Resolve all", items());

        // Without an active patient the three contact actions turn gray. Clicking gray Message
        // records nothing, while Resolve all records ID_RESOLVE_ALL.
        menu.setActivePatient(false);
        menu.showAlertsAction(activity, anchor, listener);
        assertEquals("Call (gray), Video call (gray), Message (gray), Resolve all", items());
        shown().getChildAt(2).performClick();
        shown().getChildAt(3).performClick();
        assertEquals(List.of(PopupAlertMenu.ID_RESOLVE_ALL), chosen);
    }

    @Test
    public void restrictedUserWithoutInboxLosesReplyAndDimsForward() throws Exception {
        // For d2, Reply is missing and Forward is dimmed, and the alerts menu keeps only Resolve
        // all.
        signIn("d2");
        menu.showAlertMenuAction(activity, anchor, listener);
        assertEquals("Resolve, Add note, Forward (dim)", items());
        menu.showAlertMenuWithOutResolveAction(activity, anchor, listener);
        assertEquals("Add note, Forward (dim)", items());
        menu.showAlertsAction(activity, anchor, listener);
        assertEquals("Resolve all", items());
        // Signing in as d1 again restores the full menu on the same instance, so the entries
        // follow the current user.
        signIn("d1");
        menu.showAlertMenuAction(activity, anchor, listener);
        assertEquals("Resolve, Add note, Reply, Forward", items());
    }
}
