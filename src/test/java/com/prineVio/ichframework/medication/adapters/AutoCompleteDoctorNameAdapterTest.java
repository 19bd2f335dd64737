/*
 * Tests AutoCompleteDoctorNameAdapter on an AutoCompleteTextView. type sets the text without
 * letting the view filter, runs the adapter's filter itself and waits for the completion callback.
 * row reads the text that a suggestion row shows. The test checks case-insensitive matching, that
 * a query with no matches keeps the earlier results, that picking a suggestion fills the field
 * with the full name, and that separate filter passes do not share a result list.
 */
package com.prineVio.ichframework.medication.adapters;

import static org.junit.Assert.assertEquals;

import android.view.inputmethod.CompletionInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prineVio.ichframework.R;
import com.prineVio.ichframework.medication.model.DoctorDetailModel;
import com.selbevan.doctor.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class AutoCompleteDoctorNameAdapterTest extends ServerTest {
    private AutoCompleteTextView field;
    private AutoCompleteDoctorNameAdapter adapter;

    private String row(int position) {
        return ((TextView) adapter.getView(position, null, null).findViewById(R.id.text1)).getText().toString();
    }

    private void type(String text) throws Exception {
        AtomicBoolean done = new AtomicBoolean();
        // The false argument stops the view from starting its own filter pass, so exactly one pass
        // runs: the one started on the next line.
        field.setText(text, false);
        adapter.getFilter().filter(text, count -> done.set(true));
        await(done::get);
    }

    @Test
    public void typingSuggestsDoctorsAndPickingFillsTheField() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ArrayList<DoctorDetailModel> doctors = new Gson().fromJson(
                "[{firstName:'John',lastName:'Jones'},{firstName:'Mary',lastName:'Johnson'},"
                        + "{firstName:'Ann',lastName:'Lee'}]",
                new TypeToken<ArrayList<DoctorDetailModel>>() {}.getType());
        adapter = new AutoCompleteDoctorNameAdapter(activity, R.layout.autocomplete_doctor_name_item, doctors);
        field = new AutoCompleteTextView(activity);
        field.setAdapter(adapter);
        activity.setContentView(field);
        // "jO" matches John Jones and Mary Johnson but not Ann Lee, so matching ignores case and
        // covers both the first and the last name.
        type("jO");
        assertEquals(2, adapter.getCount());
        assertEquals("John Jones", row(0));
        assertEquals("Mary Johnson", row(1));
        // "zz" matches no doctor, yet the count stays at 2, so an empty pass leaves the earlier
        // suggestions in place.
        type("zz");
        assertEquals(2, adapter.getCount());
        // Robolectric reports the window hidden, so the field's list is shown as it would be
        field.showDropDown();
        // Committing completion position 1 must put the second suggestion's full name, "Mary
        // Johnson", into the field.
        field.onCommitCompletion(new CompletionInfo(1, 1, null));
        assertEquals("Mary Johnson", field.getText().toString());
        // a later pass, on the worker thread, leaves the list the UI thread is copying alone
        Method pass = Filter.class.getDeclaredMethod("performFiltering", CharSequence.class);
        pass.setAccessible(true);
        // "jo" gives 2 matches and "ann" would give 1. The first result must still hold 2 after
        // the second pass, so each pass builds its own list. Its values field is read by
        // reflection because invoke returns a plain Object.
        Object first = pass.invoke(adapter.getFilter(), "jo");
        pass.invoke(adapter.getFilter(), "ann");
        assertEquals(2, ((List<?>) first.getClass().getField("values").get(first)).size());
    }
}
