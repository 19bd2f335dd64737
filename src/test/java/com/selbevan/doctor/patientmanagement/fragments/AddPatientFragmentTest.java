/*
 * Robolectric tests for AddPatientFragment, hosted in a plain AppCompatActivity after sign-in; the
 * form first has to load its four server-backed spinners. Save is pressed again and again, and
 * each press must stop at the next failing field, shown as a focused field error or as a toast. In
 * the end the server either refuses the user name or stores the patient, and the test reads the
 * stored patient back from serverData. Other tests cover the secondary-disease dialog and the
 * picture picker, which is fed through a registered content URI and an activity result.
 */
package com.selbevan.doctor.patientmanagement.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.prineVio.ichframework.Utills.Utils;
import com.selbevan.doctor.ServerTest;
import com.selbevan.otsukahcp.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.TimeZone;

public class AddPatientFragmentTest extends ServerTest {
    private AppCompatActivity activity;
    private AddPatientFragment fragment;
    private View form;

    @Before
    public void openForm() throws Exception {
        signIn("d1");
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        fragment = new AddPatientFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment)
                .addToBackStack(null).commit();
        await(() -> spinner(R.id.programSpinner).getCount() > 0 && spinner(R.id.primaryDiseaseSpinner).getCount() > 0
                && spinner(R.id.providerSpinner).getCount() > 0 && spinner(R.id.accountSpinner).getCount() > 0);
        form = fragment.getView();
    }

    @Test
    public void formOpensWithServerLookupsAndTimeZones() {
        assertEquals("Add Patient", activity.getTitle().toString());
        // Position 2 is the third provider from the server; the time-zone spinner preselects the
        // device default.
        assertEquals("Carl Dahl", spinner(R.id.providerSpinner).getItemAtPosition(2));
        assertEquals(TimeZone.getDefault().getID(), spinner(R.id.timeZoneSpinner).getSelectedItem());
    }

    @Test
    public void saveChecksEachFieldInOrderThenPostsOrShowsTheServerRefusal() throws Exception {
        // Each helper presses save; checks run in a fixed order, so fixing one field exposes the
        // next failure.
        assertFieldError(R.id.userNameEt, R.string.enter_email_msg);
        text(R.id.userNameEt, "not a name");
        assertFieldError(R.id.userNameEt, R.string.invalid_username_msg);
        text(R.id.userNameEt, "eva@example.com");
        // Both too short ("letters", 7 characters) and too long ("Secret123Secret123Sec", 21) give
        // password_length.
        text(R.id.password, "letters");
        assertFieldError(R.id.password, R.string.password_length);
        text(R.id.password, "Secret123Secret123Sec");
        assertFieldError(R.id.password, R.string.password_length);
        text(R.id.password, "Secret123");
        assertFieldError(R.id.confirmPasswordEt, R.string.enter_confirm_password);
        text(R.id.confirmPasswordEt, "Secret124");
        assertFieldError(R.id.confirmPasswordEt, R.string.pm_invalid_conf_pass);
        text(R.id.confirmPasswordEt, "Secret123");
        // A first name of only spaces fails just like an empty one.
        text(R.id.firstNameEt, "  ");
        assertFieldError(R.id.firstNameEt, R.string.pm_invalid_first_name);
        text(R.id.firstNameEt, "Ida");
        assertFieldError(R.id.lastNameEt, R.string.pm_invalid_last_name);
        text(R.id.lastNameEt, "Ek");
        // After the text fields, choices are checked with toasts: gender, primary disease,
        // account, then provider; each spinner fails until it is moved off position 0.
        assertToast(R.string.pm_invalid_gender);
        form.findViewById(R.id.female).performClick();
        assertToast(R.string.pm_choose_primary_disease);
        select(R.id.primaryDiseaseSpinner, 1);
        assertToast(R.string.pm_choose_account);
        select(R.id.accountSpinner, 1);
        assertToast(R.string.pm_choose_provider);
        select(R.id.providerSpinner, 2);
        // Program and birth date raise no error on this path, so they are set without a save in
        // between.
        select(R.id.programSpinner, 1);
        text(R.id.dateOfBirth, "1950-03-07");
        // The server refuses the email as already taken, and the fragment stays added so the form
        // can be corrected.
        save();
        await(() -> ShadowToast.getTextOfLatestToast().startsWith("The"));
        assertEquals("The user name eva@example.com is already taken.", ShadowToast.getTextOfLatestToast());
        assertTrue(fragment.isAdded());

        // A 7x5 PNG is picked as the photo; its size is checked again after decoding the stored
        // Base64 media.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        pick(png.toByteArray());
        // A phone number as user name passes the server and is stored as +15551234567.
        text(R.id.userNameEt, "(555) 123-4567");
        save();
        await(() -> fragment.isRemoving() || !fragment.isAdded());
        JsonArray patients = serverData().getAsJsonArray("patients");
        JsonObject saved = patients.get(patients.size() - 1).getAsJsonObject();
        assertEquals("+15551234567", saved.get("userName").getAsString());
        // The stored password is the md5 of the typed one, the chosen spinner positions become
        // ids, and the birth date is sent as UTC midnight.
        assertEquals(Utils.md5("Secret123"), saved.get("password").getAsString());
        assertEquals("CHF", saved.get("primaryDisease").getAsString());
        assertEquals("p2", saved.get("provider").getAsString());
        assertEquals("pr1", saved.getAsJsonArray("programs").get(0).getAsString());
        assertEquals("1950-03-07T00:00:00.000Z", saved.get("birthDate").getAsString());
        byte[] media = Base64.decode(saved.get("media").getAsString(), Base64.NO_WRAP);
        Bitmap sent = BitmapFactory.decodeByteArray(media, 0, media.length);
        assertEquals(7, sent.getWidth());
        assertEquals(5, sent.getHeight());
        assertEquals("Patient added.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void secondaryDiseasesNeedAPrimaryOneAndComeBackAsText() {
        // Without a primary disease, the secondary picker only toasts.
        form.findViewById(R.id.secondaryDiseaseTextView).performClick();
        assertEquals("Please choose the primary disease first.", ShadowToast.getTextOfLatestToast());

        select(R.id.primaryDiseaseSpinner, 1);
        form.findViewById(R.id.secondaryDiseaseTextView).performClick();
        // Idling the main looper runs the pending dialog transaction, so its view exists.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Dialog");
        assertEquals("Select", ((TextView) dialog.getView().findViewById(R.id.dialog_title)).getText().toString());
        LinearLayout list = dialog.getView().findViewById(R.id.secondaryDiseaseList);
        ((CheckBox) list.getChildAt(0)).setChecked(true);
        ((CheckBox) list.getChildAt(1)).setChecked(true);
        // Done writes the checked names joined by ", ", dismisses the dialog once the looper
        // idles, and keeps the keys in selectedAdditionalConditionKey.
        dialog.getView().findViewById(R.id.btn_done).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("COPD, Diabetes", ((TextView) form.findViewById(R.id.secondaryDiseaseTextView)).getText().toString());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("Dialog"));
        assertEquals(Arrays.asList("COPD", "DIAB"), fragment.selectedAdditionalConditionKey);
    }

    @Test
    public void pickedPictureShowsAndIsKept() {
        // Even three bytes that are no image end with the shared Utils.userBitmap on the avatar;
        // the check is identity, not content.
        pick(new byte[] {1, 2, 3});
        assertSame(Utils.userBitmap, ((BitmapDrawable) ((ImageView) form.findViewById(R.id.iv_patient)).getDrawable()).getBitmap());
    }

    /**
     * The click starts an activity for result; bytes are registered for a content URI, and that
     * URI returns as the result data for the fragment to read.
     */
    private void pick(byte[] picture) {
        form.findViewById(R.id.patientImageLayout).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri uri = Uri.parse("content://media/picked/1");
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(picture));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /**
     * Saves, then expects focus on the field and the message as its error.
     */
    private void assertFieldError(int id, int message) {
        save();
        assertTrue(form.findViewById(id).isFocused());
        assertEquals(activity.getString(message), String.valueOf(((EditText) form.findViewById(id)).getError()));
    }

    private void assertToast(int message) {
        save();
        assertEquals(activity.getString(message), ShadowToast.getTextOfLatestToast());
    }

    private void save() {
        form.findViewById(R.id.btn_save).performClick();
    }

    private void text(int id, String value) {
        ((EditText) form.findViewById(id)).setText(value);
    }

    /**
     * Idling lets the spinner's selection listener run before the next step.
     */
    private void select(int id, int position) {
        spinner(id).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Spinner spinner(int id) {
        return fragment.getView().findViewById(id);
    }
}
