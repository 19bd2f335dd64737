/*
 * Robolectric tests for CustomGuidanceListAdapter. Each test parses one Guidance from lenient Gson
 * JSON and puts it in a one-item RecyclerView inside a fresh activity. The list is measured and
 * laid out by hand, and the first card is inspected. A click on a link, a video or an attachment
 * is checked by reading the next activity started, which must be IchWebViewActivity with the
 * expected URL and title. The icon test uses ServerTest's await to poll while it advances the main
 * looper's clock.
 */
package com.prineVio.ichframework.healthtracker.view.adapter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.prineVio.ichframework.R;
import com.prineVio.ichframework.healthtracker.model.Guidance;
import com.prineVio.ichframework.webview.IchWebViewActivity;
import com.selbevan.doctor.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;

public class CustomGuidanceListAdapterTest extends ServerTest {
    private AppCompatActivity activity;
    private RecyclerView list;

    /**
     * Each call replaces both activity and list, so a second show in the same test starts clean.
     * assertOpened reads from whichever activity was made last.
     */
    private View show(String json) {
        ArrayList<Guidance> items = new ArrayList<>();
        items.add(new Gson().fromJson(json, Guidance.class));
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new CustomGuidanceListAdapter(activity, items));
        activity.setContentView(list);
        return layOut();
    }

    /** Lays the list out without drawing it, so a card's animation is not run to its end. */
    private View layOut() {
        // An exact 1000 by 1000 size gives the list room to lay out at least its first card, which
        // getChildAt(0) returns.
        int spec = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY);
        list.measure(spec, spec);
        list.layout(0, 0, 1000, 1000);
        return list.getChildAt(0);
    }

    private void assertOpened(String url, int title) {
        // getNextStartedActivity takes the intent off the queue, so successive calls check the
        // starts in order. If nothing was started it returns null, and getComponent then throws.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(IchWebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra(IchWebViewActivity.INTENT_URL));
        assertEquals(activity.getString(title), intent.getStringExtra(IchWebViewActivity.INTENT_TITLE));
    }

    @Test
    public void cardShowsTextWithLinksOpeningTheWebView() {
        // In the Java source, \\n becomes \n in the JSON, which Gson reads as a real newline; the
        // expected text on the next lines contains that newline.
        View card = show("{header:'Fever',guidanceText:'Rest well.\\nSee https://example.org/fever now',videoUrl:''}");
        assertEquals("Fever", ((TextView) card.findViewById(R.id.header)).getText().toString());
        TextView desc = card.findViewById(R.id.desc);
        assertEquals("Rest well.\nSee https://example.org/fever now", desc.getText().toString());
        // The URL in the text is expected to become a clickable URLSpan. Clicking the first one
        // has to open the web view titled view_guideance.
        URLSpan[] links = ((Spanned) desc.getText()).getSpans(0, desc.length(), URLSpan.class);
        links[0].onClick(desc);
        assertOpened("https://example.org/fever", R.string.view_guideance);
    }

    @Test
    public void videoAndAttachmentShowAndOpenOnlyWithAUrl() {
        View card = show("{header:'a',guidanceText:'b',videoUrl:'https://example.org/v',"
                + "attachmentUrl:'https://example.org/d.pdf'}");
        card.findViewById(R.id.video).performClick();
        assertOpened("https://example.org/v", R.string.view_guideance_video);
        card.findViewById(R.id.ht_pdf).performClick();
        assertOpened("https://example.org/d.pdf", R.string.document_title);

        // Empty URL strings must hide both the video and the attachment views.
        card = show("{header:'a',guidanceText:'b',videoUrl:'',attachmentUrl:''}");
        assertEquals(View.GONE, card.findViewById(R.id.video).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.ht_pdf).getVisibility());
    }

    @Test
    public void iconLoadsAndCardAnimatesOnFirstBindOnly() throws Exception {
        // The image is a drawable resource addressed by an android.resource URI, so it loads
        // without the network.
        View card = show("{header:'a',guidanceText:'b',videoUrl:'',"
                + "imageUrl:'android.resource://com.selbevan.otsukahcp/" + R.drawable.default_profile_pic + "'}");
        View container = card.findViewById(R.id.layout_container);
        // The first bind starts an animation on the container. The container is cleared and
        // rebound through notifyItemChanged, and the rebound row must have no animation, which
        // shows the animation runs only once per item.
        assertNotNull(container.getAnimation());
        container.clearAnimation();
        list.getAdapter().notifyItemChanged(0);
        assertNull(layOut().findViewById(R.id.layout_container).getAnimation());
        ImageView icon = card.findViewById(R.id.symptom_icon);
        // the loader hands finished images on after a short delay on its own clock
        await(() -> {
            // Each poll moves the main looper's clock forward by 100 ms, so delayed deliveries of
            // the loaded image can run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return icon.getDrawable() != null;
        });
    }
}
