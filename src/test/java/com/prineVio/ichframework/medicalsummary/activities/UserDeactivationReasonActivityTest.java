package com.prineVio.ichframework.medicalsummary.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.db.UserPreference;
import com.selbevan.doctor.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class UserDeactivationReasonActivityTest extends ServerTest {

    @Test
    public void blankReasonIsRefusedAndScreenStays() throws Exception {
        signIn("d1");
        UserPreference.setViewedPatientId(RuntimeEnvironment.getApplication(), "p1");
        Activity activity = Robolectric.buildActivity(UserDeactivationReasonActivity.class).setup().get();
        ((TextView) activity.findViewById(R.id.reasonEt)).setText("   ");
        activity.findViewById(R.id.submitBtn).performClick();
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Please give the reason for deactivating this patient.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertTrue(serverData().getAsJsonArray("summaryPatients").get(0).getAsJsonObject().get("active").getAsBoolean());
    }
}
