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

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class PopupAlertMenuTest extends ServerTest {
    private final PopupAlertMenu menu = new PopupAlertMenu();
    private final List<Integer> chosen = new ArrayList<>();
    private final PopupQuickDialog.OnActionItemClickListener listener = (source, pos, actionId) -> chosen.add(actionId);
    private Activity activity;
    private View anchor;

    @Before
    public void openScreen() {
        activity = Robolectric.buildActivity(AlertNewListActivity.class).setup().get();
        anchor = activity.findViewById(R.id.alertnew_list_container);
    }

    private static ViewGroup shown() {
        return (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Each item's title, marked "(dim)" for a dimmed icon and "(gray)" for a gray one. */
    private static String items(ViewGroup popup) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < popup.getChildCount(); i++) {
            ViewGroup item = (ViewGroup) popup.getChildAt(i);
            Drawable icon = ((ImageView) item.getChildAt(0)).getDrawable();
            text.append(i == 0 ? "" : ", ").append(((TextView) item.getChildAt(1)).getText())
                    .append(icon.getAlpha() == 130 ? " (dim)" : "").append(RuntimeEnvironment.getApplication().getResources()
                    .getResourceEntryName(shadowOf(icon).getCreatedFromResId()).endsWith("_gray") ? " (gray)" : "");
        }
        return text.toString();
    }

    @Test
    public void inboxDoctorGetsFullAlertMenus() throws Exception {
        signIn("d1");
        menu.showAlertMenuAction(activity, anchor, listener);
        ViewGroup popup = shown();
        assertEquals("Resolve, Add note, Reply, Forward", items(popup));
        popup.getChildAt(0).performClick();
        popup.getChildAt(3).performClick();

        menu.showAlertMenuWithOutResolveAction(activity, anchor, listener);
        assertEquals("Add note, Reply, Forward", items(shown()));
        menu.showAlertMenuRefreshAction(activity, anchor, listener);
        assertEquals("Refresh", items(shown()));
        shown().getChildAt(0).performClick();
        assertEquals(List.of(PopupAlertMenu.ID_RESOLVE, PopupAlertMenu.ID_FORWARD, PopupAlertMenu.ID_REFRESH), chosen);
    }

    @Test
    public void restrictedUserWithoutInboxLosesReplyAndDimsForward() throws Exception {
        signIn("d2");
        menu.showAlertMenuAction(activity, anchor, listener);
        assertEquals("Resolve, Add note, Forward (dim)", items(shown()));
        menu.showAlertMenuWithOutResolveAction(activity, anchor, listener);
        assertEquals("Add note, Forward (dim)", items(shown()));
        menu.showAlertsAction(activity, anchor, listener);
        assertEquals("Resolve all", items(shown()));
    }

    @Test
    public void contactActionsNeedAnActivePatient() throws Exception {
        signIn("d1");
        menu.showAlertsAction(activity, anchor, listener);
        ViewGroup popup = shown();
        assertEquals("Call, Video call, Message, Resolve all", items(popup));
        popup.getChildAt(2).performClick();

        menu.setActivePatient(false);
        menu.showAlertsAction(activity, anchor, listener);
        popup = shown();
        assertEquals("Call (gray), Video call (gray), Message (gray), Resolve all", items(popup));
        popup.getChildAt(0).performClick();
        popup.getChildAt(2).performClick();
        popup.getChildAt(3).performClick();
        assertEquals(List.of(PopupAlertMenu.ID_MESSAGE, PopupAlertMenu.ID_RESOLVE_ALL), chosen);
    }
}
