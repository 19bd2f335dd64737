/*
 * Exercises MedicalSummaryHeaderViewFragment against the test server: patient and doctor names,
 * profile-picture choice, the inactive-patient indicator, right-menu tabs for the viewed patient,
 * activation and deactivation, the setupHeader overloads and back handling. The host method signs
 * in d1 and stores the viewed patient id and the doctor-app flag. It also registers a receiver
 * that records the active flag of each ACTION_PATIENT_STATUS broadcast, then adds the header on
 * the back stack. The action passed to setAction appends each opened tab id to opened, which the
 * tests compare with expected sequences.
 */
package com.prineVio.ichframework.navigation.header;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.Utills.Utility;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.medicalsummary.activities.UserDeactivationReasonActivity;
import com.prineVio.ichframework.socket.BadgeHelper;
import com.selbevan.doctor.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class MedicalSummaryHeaderViewFragmentTest extends ServerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Integer> opened = new ArrayList<>();
    /**
     * Holds the KEY_IS_ACTIVE value of each status broadcast in arrival order, using false when
     * the extra is missing.
     */
    private final List<Boolean> statusBroadcasts = new ArrayList<>();
    /**
     * A new header is created per test instance, so settings such as the selected tab or a hidden
     * left menu can be applied before host attaches it.
     */
    private final MedicalSummaryHeaderViewFragment header = new MedicalSummaryHeaderViewFragment();
    private AppCompatActivity activity;

    /**
     * commit is asynchronous, so the looper is drained before the view is read. addToBackStack
     * gives the activity's manager the one entry that backHandler later pops.
     */
    private View host(String patientId, boolean doctorApp) throws Exception {
        signIn("d1");
        UserPreference.setViewedPatientId(app, patientId);
        AppSharedPref.setDoctorApp(app, doctorApp);
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                statusBroadcasts.add(intent.getBooleanExtra(Utility.KEY_IS_ACTIVE, false));
            }
        }, new IntentFilter(Utility.ACTION_PATIENT_STATUS));
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        header.setAction(opened::add);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, header)
                .addToBackStack(null).commit();
        shadowOf(Looper.getMainLooper()).idle();
        return header.getView();
    }

    /**
     * Clicks the right-menu icon and returns the popup's rows, each a TextView, in display order.
     */
    private List<TextView> openMenu(View view) {
        view.findViewById(R.id.menuRight).performClick();
        ViewGroup list = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView();
        List<TextView> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            rows.add((TextView) list.getChildAt(i));
        return rows;
    }

    private String text(int id) {
        return ((TextView) header.getView().findViewById(id)).getText().toString();
    }

    /**
     * Returns the resource id the image's drawable was built from, so a picture can be compared
     * with a drawable constant.
     */
    private static int picture(ImageView image) {
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void headerShowsPatientDoctorPictureByGenderAndInactiveIndicatorInDoctorAppOnly() throws Exception {
        View view = host("p1", true);
        ImageView image = view.findViewById(R.id.profileImage);
        View indicator = view.findViewById(R.id.activePatientIndicator);
        // With a null URL the default picture is shown, and passing the patient as inactive shows
        // the indicator in the doctor app.
        header.setMedicalSummaryHeader("Clara", "Dr. Berg", null, false, "Female");
        assertEquals("Clara", text(R.id.patientName));
        assertEquals("Dr. Berg", text(R.id.doctorName));
        assertEquals(R.drawable.default_profile_pic, picture(image));
        assertEquals(View.VISIBLE, indicator.getVisibility());
        // With an empty URL the picture follows the gender: "female" gives the female avatar,
        // "Other" gives the no-preview drawable, and an active patient hides the indicator.
        header.setMedicalSummaryHeader("P", "", "", true, "female");
        assertEquals(R.drawable.profile_avatar_female, picture(image));
        assertEquals(View.GONE, indicator.getVisibility());
        header.setMedicalSummaryHeader("P", "", "", true, "Other");
        assertEquals(R.drawable.ic_no_preview, picture(image));
        // For a URL the server cannot serve, the picture ends on the male avatar. Each poll
        // advances the looper 250 ms so the image loader's callbacks get to run.
        header.setMedicalSummaryHeader("P", "", Constants.BASE_URL + "no-such.png", true, "Male");
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return picture(image) == R.drawable.profile_avatar_male;
        });
        // Outside the doctor app the indicator stays hidden, even for an inactive patient.
        AppSharedPref.setDoctorApp(app, false);
        header.setMedicalSummaryHeader("P", "", null, false, "Female");
        assertEquals(View.GONE, indicator.getVisibility());
    }

    @Test
    public void tabsComeInServerOrderWithoutHiddenOnesAndFirstTabOpens() throws Exception {
        View view = host("p1", true);
        // The tab list arrives asynchronously; for p1 the first tab, id 3, is opened through the
        // action.
        await(() -> !opened.isEmpty());
        assertEquals(List.of(3), opened);
        assertEquals(View.VISIBLE, view.findViewById(R.id.menuRight).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.messageLayout).getVisibility());
        // Rows keep the server's order, leave out hidden tabs and end with the "Activate patient"
        // row.
        assertEquals("Medication,Patient Summary,Alerts,Notes,Activate patient",
                openMenu(view).stream().map(row -> row.getText()).collect(Collectors.joining(",")));
    }

    @Test
    public void firstTabWithoutAnIconOpensNothing() throws Exception {
        // For p3 the right menu becomes visible, but no tab is opened.
        View view = host("p3", true);
        await(() -> view.findViewById(R.id.menuRight).getVisibility() == View.VISIBLE);
        assertEquals(List.of(), opened);
    }

    @Test
    public void positiveSelectedTabOpensAndRightMenuReportsChoiceOnlyToAnAction() throws Exception {
        // Set before hosting, a positive selected tab (5) is opened instead of the server's first
        // tab.
        header.setPatientSummarySelectedTab(5);
        View view = host("p1", true);
        await(() -> !opened.isEmpty());
        List<TextView> rows = openMenu(view);
        // Row 2 carries the alert icon as its left compound drawable, and clicking it reports tab
        // id 4 after the initial 5.
        assertEquals(R.drawable.ms_icon_alert_phone, shadowOf(rows.get(2).getCompoundDrawables()[0]).getCreatedFromResId());
        rows.get(2).performClick();
        assertEquals(List.of(5, 4), opened);
        // With the action cleared, a row click is recorded nowhere.
        header.setAction(null);
        rows.get(3).performClick();
        assertEquals(List.of(5, 4), opened);
    }

    @Test
    public void activationThenDeactivationReasonFlipStateAndTellTheApp() throws Exception {
        // For p2, the last row activates the patient. That hides the indicator, sets active on the
        // server's second summary patient and broadcasts the status.
        View view = host("p2", true);
        View indicator = view.findViewById(R.id.activePatientIndicator);
        header.setMedicalSummaryHeader("P", "", null, false, "Male");
        List<TextView> rows = openMenu(view);
        rows.get(rows.size() - 1).performClick();
        await(() -> !statusBroadcasts.isEmpty());
        assertEquals(View.GONE, indicator.getVisibility());
        assertTrue(serverData().getAsJsonArray("summaryPatients").get(1).getAsJsonObject().get("active").getAsBoolean());

        // In the reopened menu, the last row now starts UserDeactivationReasonActivity instead of
        // acting directly.
        rows = openMenu(view);
        rows.get(rows.size() - 1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserDeactivationReasonActivity.class.getName(), started.getComponent().getClassName());
        Activity reason = Robolectric.buildActivity(UserDeactivationReasonActivity.class, started).setup().get();
        // Submitting an empty reason shows a toast and keeps the activity open. A padded reason is
        // trimmed before it reaches the server, so " Moved to another clinic " is stored without
        // its spaces.
        reason.findViewById(R.id.submitBtn).performClick();
        await(() -> "Please give the reason for deactivating this patient.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(reason.isFinishing());
        ((TextView) reason.findViewById(R.id.reasonEt)).setText(" Moved to another clinic ");
        reason.findViewById(R.id.submitBtn).performClick();
        await(reason::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(reason).getResultCode());
        assertEquals("Moved to another clinic",
                serverData().getAsJsonArray("summaryPatients").get(1).getAsJsonObject().get("deactivationReason").getAsString());

        // Delivering RESULT_OK back to the host shows the indicator again and sends a second
        // status broadcast, so the recorded flags are true then false.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, indicator.getVisibility());
        await(() -> statusBroadcasts.size() == 2);
        assertEquals(List.of(true, false), statusBroadcasts);
    }

    @Test
    public void setupHeaderVariantsLeftMenuBadgeAndBackHandlerPopsChildThenParentStack() throws Exception {
        // A count of 150 set before hosting shows as "99+", and hiding the left menu before
        // attaching keeps menuLeft GONE.
        BadgeHelper.newInstance().setMsgAllCount(150);
        header.isHideLeftMenu(true);
        View view = host("p1", false);
        assertEquals(View.GONE, view.findViewById(R.id.menuLeft).getVisibility());
        assertEquals("99+", text(R.id.badgeCount));
        // The colour variant paints the view with id R.id.toolbar, so a Toolbar with that id is
        // added to the activity first.
        Toolbar toolbar = new Toolbar(activity);
        toolbar.setId(R.id.toolbar);
        activity.addContentView(toolbar, new ViewGroup.LayoutParams(0, 0));
        // Each overload writes its text into patientName. The four-argument form also sets the
        // toolbar colour, and its flag shows header_info for true and hides it for false.
        header.setupHeaderWithImage("A", 0);
        assertEquals("A", text(R.id.patientName));
        header.setupHeader("B", 0);
        assertEquals("B", text(R.id.patientName));
        header.setupHeader(0, "C", 0);
        assertEquals("C", text(R.id.patientName));
        header.setupHeader("D", 0, 0);
        assertEquals("D", text(R.id.patientName));
        header.setDoctorName("Dr. Berg");
        assertEquals("Dr. Berg", text(R.id.doctorName));
        header.setupHeader(0, "E", Color.RED, true);
        assertEquals("E", text(R.id.patientName));
        assertEquals(Color.RED, ((ColorDrawable) toolbar.getBackground()).getColor());
        assertEquals(View.VISIBLE, view.findViewById(R.id.header_info).getVisibility());
        header.setupHeader(0, "F", Color.BLUE, false);
        assertEquals(View.GONE, view.findViewById(R.id.header_info).getVisibility());

        // Two child back-stack entries are pushed. The first backHandler pops one child entry (2
        // to 1) and leaves the activity's entry. The second pops the activity's entry, leaving 0
        // there.
        for (int i = 0; i < 2; i++)
            header.getChildFragmentManager().beginTransaction().add(new Fragment(), null).addToBackStack(null).commit();
        shadowOf(Looper.getMainLooper()).idle();
        header.backHandler();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, header.getChildFragmentManager().getBackStackEntryCount());
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        header.backHandler();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
    }
}
