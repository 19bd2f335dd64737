/*
 * Tests MsgChatTemplateFragment against the ServerTest server. open adds a fragment to a fresh
 * activity with the message content, suggested template ids and fixed source and thread ids, then
 * waits until the list has an adapter. row binds any position outside layout, and title reads a
 * row's title with "*" added when its suggested marker is visible. The tests cover loading, an
 * unsigned request, search, refresh, going offline, paging, suggested copies, choosing a template
 * that finishes the activity with it as the result, and the suggestion feedback sent to the
 * server.
 */
package com.prineVio.ichframework.inbox.views.activites.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.prineVio.ichframework.R;
import com.prineVio.ichframework.inbox.popup.MsgTemplate;
import com.selbevan.doctor.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

public class MsgChatTemplateFragmentTest extends ServerTest {
    private AppCompatActivity activity;
    private MsgChatTemplateFragment fragment;
    private RecyclerView list;

    private void open(String msgContent, String... templateIds) throws Exception {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        fragment = MsgChatTemplateFragment.newInstance(msgContent, new ArrayList<>(Arrays.asList(templateIds)), "src1", "th1");
        // commitNow attaches the fragment synchronously, so its view exists for the lookup on the
        // next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        list = fragment.getView().findViewById(R.id.recycleview);
        // The adapter is only set once the server's answer arrives, so the test waits for it.
        await(() -> list.getAdapter() != null);
    }

    /** The row the adapter makes for a position. */
    private View row(int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // The holder is made and bound directly, so any position can be read whether or not it is
        // on screen. Passing the item's view type gives the loading row its own layout.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private String title(int position) {
        View row = row(position);
        boolean suggested = row.findViewById(R.id.msg_template_suggested).getVisibility() == View.VISIBLE;
        return ((TextView) row.findViewById(R.id.msg_template_title)).getText() + (suggested ? "*" : "");
    }

    /**
     * The query is set without submitting it. Then the SwipeRefreshLayout's private mListener is
     * fetched by reflection and called, as a pull-down gesture would call it.
     */
    private void refresh(String search) throws Exception {
        ((SearchView) fragment.getView().findViewById(R.id.search)).setQuery(search, false);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(fragment.getView().findViewById(R.id.swipeContainer))).onRefresh();
    }

    @Test
    public void opensWithTheServerTemplatesOnTheBoundList() throws Exception {
        signIn("d1");
        // No content and no suggested ids are passed. The adapter must hold exactly one page, with
        // the server's first template at the top.
        open(null);
        assertSame(fragment.getView(), fragment.binding.getRoot());
        assertEquals(MsgChatTemplateViewModel.PAGE_SIZE, list.getAdapter().getItemCount());
        assertEquals("Appointment reminder", title(0));
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.empty_view).getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void refusedRequestShowsTheEmptyView() throws Exception {
        // Without signIn the server refuses the request, so the list stays empty and the empty
        // view replaces it.
        open(null);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.empty_view).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void searchFiltersTheListAndClosingClearsIt() throws Exception {
        signIn("d1");
        open(null);
        ((SearchView) fragment.getView().findViewById(R.id.search)).setQuery("REFILL", false);
        await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Medication refill", title(0));
        // Clearing the search has to bring the list back to at least a full page.
        fragment.getView().findViewById(androidx.appcompat.R.id.search_close_btn).performClick();
        await(() -> list.getAdapter().getItemCount() >= MsgChatTemplateViewModel.PAGE_SIZE);
    }

    @Test
    public void refreshReloadsTheSearchIntoANewAdapter() throws Exception {
        signIn("d1");
        open(null);
        RecyclerView.Adapter first = list.getAdapter();
        refresh("office");
        // Refresh installs a new adapter rather than updating the old one, so the test waits for
        // the reference to change.
        await(() -> list.getAdapter() != first);
        assertEquals(Arrays.asList("Call the office", "Office closed"), Arrays.asList(title(0), title(1)));

        // A search with no matches must hide the list and show the empty view.
        refresh("no such words");
        await(() -> list.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void refreshOfflineShowsTheNetworkErrorAndKeepsTheList() throws Exception {
        signIn("d1");
        open(null);
        RecyclerView.Adapter first = list.getAdapter();
        // With no active network, refresh shows the unreachable toast and keeps the old adapter.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        refresh("office");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.error_network_unreachable), ShadowToast.getTextOfLatestToast());
        assertSame(first, list.getAdapter());
    }

    @Test
    public void scrollingToTheEndLoadsPagesUntilTheLast() throws Exception {
        signIn("d1");
        open(null);
        shadowOf(Looper.getMainLooper()).idle();
        // Scrolling far past the end triggers the next page.
        list.scrollBy(0, 10000);
        // The loading row shows until the page arrives.
        assertEquals(11, list.getAdapter().getItemCount());
        assertEquals(null, row(10).findViewById(R.id.msg_template_title));
        await(() -> list.getAdapter().getItemCount() == 12);
        assertEquals("Welcome", title(11));

        shadowOf(Looper.getMainLooper()).idle();
        // The second page brought a single template, "Welcome". A further scroll must not change
        // the count, which shows that short page was treated as the last.
        list.scrollBy(0, 10000);
        assertEquals(12, list.getAdapter().getItemCount());
    }

    @Test
    public void suggestedTemplatesComeFirstAsFlaggedCopies() throws Exception {
        signIn("d1");
        // The ids are matched in the order given, so t3 comes before t1, and "unknown" matches
        // nothing and is skipped. Flagged copies go at the top while the originals keep their
        // places, which is why "Appointment reminder" appears twice.
        open(null, "t3", "unknown", "t1");
        assertEquals(Arrays.asList("Follow-up visit*", "Appointment reminder*", "Appointment reminder",
                "Lab results ready", "Follow-up visit"), Arrays.asList(title(0), title(1), title(2), title(3), title(4)));
        assertEquals(12, list.getAdapter().getItemCount());
    }

    @Test
    public void choosingWithoutContentReturnsTheTemplateAtOnce() throws Exception {
        signIn("d1");
        // Empty content counts as nothing written. Row 1 (t2) is returned at once, and with no
        // suggestions no feedback reaches the server.
        open("");
        row(1).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("t2", ((MsgTemplate) shadowOf(activity).getResultIntent().getSerializableExtra("msg_template")).getId());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, serverData().getAsJsonArray("templateSuggestions").size());
    }

    @Test
    public void choosingOverContentAsksFirst() throws Exception {
        signIn("d1");
        // Because text has been written, choosing a template first asks. The positive button is
        // labelled cancel and leaves the screen open. The negative button finishes with the chosen
        // template, t1.
        open("Written text");
        row(0).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.cancel), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        row(0).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals("t1", ((MsgTemplate) shadowOf(activity).getResultIntent().getSerializableExtra("msg_template")).getId());
    }

    @Test
    public void choosingASuggestedTemplateSendsTheFeedback() throws Exception {
        signIn("d1");
        open(null, "t2");
        // Row 0 is the flagged copy of t2. Choosing it must post one feedback entry carrying the
        // thread, template, source and signed-in user ids.
        row(0).performClick();
        assertTrue(activity.isFinishing());
        await(() -> {
            try {
                return serverData().getAsJsonArray("templateSuggestions").size() == 1;
            } catch (Exception e) {
                // The checked exception from serverData is wrapped so the lambda can pass it out
                // of the await condition.
                throw new IllegalStateException(e);
            }
        });
        JsonObject feedback = serverData().getAsJsonArray("templateSuggestions").get(0).getAsJsonObject();
        assertEquals(Arrays.asList("th1", "t2", "src1", "d1"), Arrays.asList(feedback.get("threadId").getAsString(),
                feedback.get("templateId").getAsString(), feedback.get("sourceId").getAsString(),
                feedback.get("userId").getAsString()));
    }
}
