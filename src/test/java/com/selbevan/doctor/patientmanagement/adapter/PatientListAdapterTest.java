/*
 * Robolectric tests for PatientListAdapter. After signing in as a given doctor, the server's
 * patient list is parsed with Gson and bound to a RecyclerView laid out at a fixed size, so each
 * row's views can be read by adapter position. The test class is also the LiveHelpCallBack and
 * logs each callback as a string in calls, so click routing is checked against one list. Position
 * 0 and the last position are not patients: three patients give an item count of five.
 */
package com.selbevan.doctor.patientmanagement.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selbevan.doctor.ServerTest;
import com.selbevan.doctor.patientmanagement.interfaceclasses.LiveHelpCallBack;
import com.selbevan.doctor.patientmanagement.model.Patients;
import com.selbevan.otsukahcp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

public class PatientListAdapterTest extends ServerTest implements LiveHelpCallBack {
    /**
     * Callback log in arrival order; it is never cleared, so each test reads it from a fresh
     * instance.
     */
    private final List<String> calls = new ArrayList<>();
    private AppCompatActivity activity;
    private RecyclerView list;
    private PatientListAdapter adapter;

    @Override
    public void callToPatientSummary(boolean fromName, Patients patient) {
        calls.add("summary " + fromName + " " + patient.getFullName());
    }

    @Override
    public void callToPatient(Patients patient) {
        calls.add("call " + patient.getFullName());
    }

    /**
     * Signs in, then builds a new activity, RecyclerView and adapter on every call, so a second
     * call replaces the first doctor's list. Patients are parsed from the serverData JSON.
     */
    private void showList(String userId) throws Exception {
        signIn(userId);
        ArrayList<Patients> patients = new Gson().fromJson(serverData().get("patients"),
                new TypeToken<ArrayList<Patients>>() { }.getType());
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new PatientListAdapter(activity, patients, this);
        list.setAdapter(adapter);
        activity.setContentView(list);
        layout();
    }

    /**
     * RecyclerView creates view holders only during layout; an exact 1080x4000 measure gives room
     * for every row, so findViewHolderForAdapterPosition finds them.
     */
    private void layout() {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    /**
     * findViewHolderForAdapterPosition has no holder for positions not yet laid out, so layout()
     * must follow any data change.
     */
    private View row(int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void rowsShowPatientsBetweenHeaderAndFooter() throws Exception {
        showList("d1");
        assertEquals(5, adapter.getItemCount());
        // Row 1 is the first patient: its birth date uses the device's short-date format, its
        // programs are joined by a comma without a space, and its avatar follows its gender.
        assertEquals("Eva Holm", text(1, R.id.tv_patient_name));
        assertEquals("Anna Berg", text(1, R.id.tv_doctor_name));
        assertEquals(DateFormat.getDateInstance(DateFormat.SHORT).format(new GregorianCalendar(1950, 2, 7).getTime()), text(1, R.id.tv_dob));
        assertEquals("Female", text(1, R.id.tv_gender));
        assertEquals("Heart Care,Breathe Well", text(1, R.id.tv_program_name));
        assertEquals(R.drawable.profile_avatar_female, shadowOf(((ImageView) row(1).findViewById(R.id.iv_patient)).getDrawable()).getCreatedFromResId());
        assertEquals("High", text(1, R.id.tv_riskLevel));
        // Each risk level sets both its label and the band color; the medium-risk row also draws
        // one circle on its avatar.
        assertEquals(activity.getColor(R.color.red), band(1));
        assertEquals("Low", text(2, R.id.tv_riskLevel));
        assertEquals(activity.getColor(R.color.color_r_risk_low), band(2));
        assertEquals("Med", text(3, R.id.tv_riskLevel));
        assertEquals(activity.getColor(R.color.color_r_risk_medium), band(3));
        assertEquals(1, rings(row(3)));
        // Row 2 has its call button disabled and its inactive banner shown.
        assertFalse(row(2).findViewById(R.id.iv_call).isEnabled());
        assertEquals(View.VISIBLE, row(2).findViewById(R.id.ms_inactive_layout).getVisibility());
        assertEquals(View.GONE, row(1).findViewById(R.id.ms_inactive_layout).getVisibility());

        // A body click reports summary with fromName true and an avatar click reports false; row
        // 3's call button records nothing, so only row 1's call appears.
        row(1).findViewById(R.id.patient_con).performClick();
        row(1).findViewById(R.id.iv_patient).performClick();
        row(1).findViewById(R.id.iv_call).performClick();
        row(3).findViewById(R.id.iv_call).performClick();
        assertEquals(List.of("summary true Eva Holm", "summary false Eva Holm", "call Eva Holm"), calls);

        // Rebinding to a patient with only a name clears every derived field: empty risk text,
        // color 0, no rings and no avatar, so reused rows keep none of the old values.
        adapter.refreshList(new ArrayList<>(List.of(new Gson().fromJson("{\"fullName\":\"Nils Ek\"}", Patients.class))));
        layout();
        assertEquals("Nils Ek", text(1, R.id.tv_patient_name));
        assertEquals("", text(1, R.id.tv_riskLevel));
        assertEquals(0, band(1));
        assertEquals(0, rings(row(1)));
        assertNull(((ImageView) row(1).findViewById(R.id.iv_patient)).getDrawable());
    }

    /**
     * Counts drawCircle calls while the avatar draws onto a canvas that records nothing else; the
     * one-element array lets the anonymous subclass change the count.
     */
    private static int rings(View row) {
        int[] count = {0};
        row.findViewById(R.id.iv_patient).draw(new Canvas() {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                count[0]++;
            }
        });
        return count[0];
    }

    /**
     * Reads the risk band's background color; the cast fails if that background is not a
     * ColorDrawable.
     */
    private int band(int position) {
        return ((ColorDrawable) row(position).findViewById(R.id.riskLayout).getBackground()).getColor();
    }

    @Test
    public void callButtonFollowsModulesAndRestrictedUser() throws Exception {
        // For d9 a call click reports nothing, and for d2 the call button is hidden.
        showList("d9");
        row(1).findViewById(R.id.iv_call).performClick();
        assertTrue(calls.isEmpty());

        showList("d2");
        assertEquals(View.GONE, row(1).findViewById(R.id.iv_call).getVisibility());
    }
}
