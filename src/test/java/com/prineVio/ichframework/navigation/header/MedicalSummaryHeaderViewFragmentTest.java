package com.prineVio.ichframework.navigation.header;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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

import com.google.gson.JsonObject;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class MedicalSummaryHeaderViewFragmentTest extends ServerTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final List<Integer> opened = new ArrayList<>();
    private final List<Boolean> statusBroadcasts = new ArrayList<>();
    private final MedicalSummaryHeaderViewFragment header = new MedicalSummaryHeaderViewFragment();
    private AppCompatActivity activity;

    private View host(String patientId, boolean doctorApp, int selectedTab) throws Exception {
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
        header.setPatientSummarySelectedTab(selectedTab);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, header)
                .addToBackStack(null).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        return header.getView();
    }

    private List<TextView> openMenu(View view) {
        view.findViewById(R.id.menuRight).performClick();
        ViewGroup list = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        List<TextView> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            rows.add((TextView) list.getChildAt(i));
        return rows;
    }

    private String text(int id) {
        return ((TextView) header.getView().findViewById(id)).getText().toString();
    }

    private static int picture(ImageView image) {
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void headerShowsPatientDoctorAndPictureByGender() throws Exception {
        ImageView image = host("p1", true, 0).findViewById(R.id.profileImage);
        header.setMedicalSummaryHeader("Clara", "Dr. Berg", null, true, "Female");
        assertEquals("Clara", text(R.id.patientName));
        assertEquals("Dr. Berg", text(R.id.doctorName));
        assertEquals(R.drawable.default_profile_pic, picture(image));
        header.setMedicalSummaryHeader("P", "", "", true, "female");
        assertEquals(R.drawable.profile_avatar_female, picture(image));
        header.setMedicalSummaryHeader("P", "", "", true, "MALE");
        assertEquals(R.drawable.profile_avatar_male, picture(image));
        header.setMedicalSummaryHeader("P", "", "", true, "Other");
        assertEquals(R.drawable.ic_no_preview, picture(image));
        header.setMedicalSummaryHeader("P", "", Constants.BASE_URL + "no-such.png", true, "Male");
        // Picasso hands its results over in delayed batches: the clock has to move on.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return picture(image) == R.drawable.profile_avatar_male;
        });
    }

    @Test
    public void inactiveIndicatorShowsOnlyForInactivePatientInDoctorApp() throws Exception {
        View indicator = host("p1", true, 0).findViewById(R.id.activePatientIndicator);
        header.setMedicalSummaryHeader("P", "", null, false, "Female");
        assertEquals(View.VISIBLE, indicator.getVisibility());
        header.setMedicalSummaryHeader("P", "", null, true, "Female");
        assertEquals(View.GONE, indicator.getVisibility());
        AppSharedPref.setDoctorApp(app, false);
        header.setMedicalSummaryHeader("P", "", null, false, "Female");
        assertEquals(View.GONE, indicator.getVisibility());
    }

    @Test
    public void tabsComeInServerOrderWithoutHiddenOnesAndFirstTabOpens() throws Exception {
        View view = host("p1", true, 0);
        await(() -> !opened.isEmpty());
        assertEquals(Arrays.asList(3), opened);
        assertEquals(View.VISIBLE, view.findViewById(R.id.menuRight).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.messageLayout).getVisibility());
        List<String> keys = new ArrayList<>();
        header.subList.forEach(tab -> keys.add(tab.getKey()));
        assertEquals(Arrays.asList("medication", "patientsummary", "alerts", "notes"), keys);
    }

    @Test
    public void positiveSelectedTabOpensInsteadOfFirst() throws Exception {
        host("p1", true, 5);
        await(() -> !opened.isEmpty());
        assertEquals(Arrays.asList(5), opened);
    }

    @Test
    public void rightMenuListsTabsWithIconsAndReportsChoiceOnlyToAnAction() throws Exception {
        View view = host("p1", true, 0);
        header.setMedicalSummaryHeader("P", "", null, true, "Female");
        await(() -> !opened.isEmpty());
        List<TextView> rows = openMenu(view);
        assertEquals("Medication,Patient Summary,Alerts,Notes,Deactivate patient",
                rows.stream().map(row -> row.getText()).collect(Collectors.joining(",")));
        assertEquals(R.drawable.ms_icon_alert_phone, shadowOf(rows.get(2).getCompoundDrawables()[0]).getCreatedFromResId());
        rows.get(2).performClick();
        assertEquals(Arrays.asList(3, 4), opened);
        header.setAction(null);
        openMenu(view).get(3).performClick();
        assertEquals(Arrays.asList(3, 4), opened);
    }

    @Test
    public void activateAsksServerThenFlipsStateAndTellsTheApp() throws Exception {
        View view = host("p2", true, 0);
        header.setMedicalSummaryHeader("P", "", null, false, "Male");
        await(() -> !opened.isEmpty());
        List<TextView> rows = openMenu(view);
        rows.get(rows.size() - 1).performClick();
        await(() -> !statusBroadcasts.isEmpty());
        assertEquals(Arrays.asList(true), statusBroadcasts);
        assertEquals(View.GONE, view.findViewById(R.id.activePatientIndicator).getVisibility());
        assertTrue(patient("p2").get("active").getAsBoolean());
    }

    @Test
    public void deactivationReasonIsRequiredThenSentAndItsResultFlipsState() throws Exception {
        View view = host("p1", true, 0);
        header.setMedicalSummaryHeader("P", "", null, true, "Female");
        await(() -> !opened.isEmpty());
        List<TextView> rows = openMenu(view);
        rows.get(rows.size() - 1).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(UserDeactivationReasonActivity.class.getName(), started.intent.getComponent().getClassName());

        Activity reason = Robolectric.buildActivity(UserDeactivationReasonActivity.class, started.intent).setup().get();
        reason.findViewById(R.id.submitBtn).performClick();
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Please give the reason for deactivating this patient.", ShadowToast.getTextOfLatestToast());
        assertFalse(reason.isFinishing());
        ((TextView) reason.findViewById(R.id.reasonEt)).setText(" Moved to another clinic ");
        reason.findViewById(R.id.submitBtn).performClick();
        await(reason::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(reason).getResultCode());
        assertFalse(patient("p1").get("active").getAsBoolean());
        assertEquals("Moved to another clinic", patient("p1").get("deactivationReason").getAsString());

        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, view.findViewById(R.id.activePatientIndicator).getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(false), statusBroadcasts);
    }

    @Test
    public void setupHeaderVariantsAndToolbarColourAndInfoIcon() throws Exception {
        Toolbar toolbar = new Toolbar(app);
        toolbar.setId(R.id.toolbar);
        View view = host("p1", true, 0);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(toolbar);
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
    }

    @Test
    public void leftMenuHidingAndBackHandlerPopsChildThenParentStack() throws Exception {
        header.isHideLeftMenu(true);
        assertEquals(View.GONE, host("p1", true, 0).findViewById(R.id.menuLeft).getVisibility());
        for (int i = 0; i < 2; i++)
            header.getChildFragmentManager().beginTransaction().add(new Fragment(), "c" + i).addToBackStack(null).commit();
        header.getChildFragmentManager().executePendingTransactions();
        header.backHandler();
        header.getChildFragmentManager().executePendingTransactions();
        assertEquals(1, header.getChildFragmentManager().getBackStackEntryCount());
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        header.backHandler();
        activity.getSupportFragmentManager().executePendingTransactions();
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void messageBadgeOutsideDoctorAppCapsAt99() throws Exception {
        BadgeHelper.newInstance().setMsgAllCount(150);
        View view = host("p1", false, 0);
        assertEquals(View.VISIBLE, view.findViewById(R.id.messageLayout).getVisibility());
        assertEquals("99+", ((TextView) view.findViewById(R.id.badgeCount)).getText().toString());
    }

    private JsonObject patient(String id) throws Exception {
        return serverData().getAsJsonArray("summaryPatients").get(id.equals("p1") ? 0 : 1).getAsJsonObject();
    }
}
