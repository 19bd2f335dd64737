/*
 * Shows a list of Guidance items as RecyclerView cards. Each card has a header, guidance text with
 * tappable web links, an optional video button, an optional document button and an icon. Each
 * link, the video button and the document button opens IchWebViewActivity with a URL and a title
 * from string resources. The nested holder and span classes read the adapter's context and list
 * when they are clicked. A card slides in only the first time a position higher than any bound
 * before is shown, which lastPosition tracks.
 */
package com.prineVio.ichframework.healthtracker.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.healthtracker.model.Guidance;
import com.prineVio.ichframework.webview.IchWebViewActivity;

import java.util.ArrayList;

public class CustomGuidanceListAdapter extends RecyclerView.Adapter<CustomGuidanceListAdapter.ViewHolder> {
    private ArrayList<Guidance> guidanceList;
    private Context context;
    /**
     * Holds the highest position animated so far. Starting at -1 lets position 0 animate on its
     * first bind. It is never reset, so scrolling back up does not animate again.
     */
    private int lastPosition = -1;

    public CustomGuidanceListAdapter(Context context, ArrayList<Guidance> guidanceList){
        this.guidanceList = guidanceList;
        this.context =context;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout itemContainerLayout;
        public TextView titleTextView, guidanceTextView, videoView;
        public ImageView symptomIcon;
        private TextView mHtPdfView;

        public ViewHolder(View v) {
            super(v);
            itemContainerLayout = v.findViewById(R.id.layout_container);
            titleTextView = v.findViewById(R.id.header);
            guidanceTextView = v.findViewById(R.id.desc);
            videoView = v.findViewById(R.id.video);
            symptomIcon = v.findViewById(R.id.symptom_icon);
            mHtPdfView = v.findViewById(R.id.ht_pdf);

            // The listener is attached once per holder, not once per bind. It looks up the adapter
            // position when clicked, so a recycled holder opens the attachment of the item it
            // shows at that moment.
            mHtPdfView.setOnClickListener(pdfViewClickListener);

        }

        private View.OnClickListener pdfViewClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = guidanceList.get(getAdapterPosition()).getAttachmentUrl();
                // A null or empty attachment URL makes the click do nothing, and onBindViewHolder
                // hides this view in that case.
                if(url!=null && !url.equalsIgnoreCase("")){
                    Intent intent = new Intent(context, IchWebViewActivity.class);
                    intent.putExtra(IchWebViewActivity.INTENT_URL,url);
                    intent.putExtra(IchWebViewActivity.INTENT_TITLE,context.getString(R.string.document_title));
                    context.startActivity(intent);
                }
            }
        };

    }

    @Override
    public CustomGuidanceListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.health_tracker_guidance_card_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CustomGuidanceListAdapter.ViewHolder holder, int position) {
        setAnimation(holder.itemContainerLayout,position);
        final Guidance guideObj = guidanceList.get(position);
        holder.titleTextView.setText(guideObj.getHeader());

        holder.guidanceTextView.setText(guideObj.getGuidanceText());

        // Html.fromHtml turns raw newlines into spaces, so they become <br/> first. For example,
        // "Rest\nDrink water" then shows as two lines.
        String html = guideObj.getGuidanceText().replaceAll("\n","<br/>");
        Spannable s = new SpannableString(Html.fromHtml(html));
        // Turns plain web addresses in the text into URLSpans so the loop below can find and
        // replace them.
        Linkify.addLinks(s, Linkify.WEB_URLS);
        // Replace the default URL spans so links open inside the app's web view
        for (URLSpan span : s.getSpans(0, s.length(), URLSpan.class)) {
            // The new span covers the same range as the old one. The old span is then removed so
            // that only LinkSpan's click handling runs.
            s.setSpan(new LinkSpan(span.getURL()), s.getSpanStart(span), s.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            s.removeSpan(span);
        }
        // Without LinkMovementMethod, taps on the text never reach the clickable spans.
        holder.guidanceTextView.setMovementMethod(LinkMovementMethod.getInstance());
        holder.guidanceTextView.setText(s, TextView.BufferType.SPANNABLE);

        // Visibility is set in both branches because holders are recycled and would otherwise keep
        // the state of an earlier item. The click listener is replaced on each bind so it uses
        // this item's guideObj.
        if(!guideObj.getVideoUrl().equalsIgnoreCase("")){
            holder.videoView.setVisibility(View.VISIBLE);
            holder.videoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, IchWebViewActivity.class);
                    intent.putExtra(IchWebViewActivity.INTENT_URL, guideObj.getVideoUrl());
                    intent.putExtra(IchWebViewActivity.INTENT_TITLE,context.getString(R.string.view_guideance_video));
                    context.startActivity(intent);
                }
            });
        } else {
            holder.videoView.setVisibility(View.GONE);
        }
        if(guideObj.getAttachmentUrl()!=null && !guideObj.getAttachmentUrl().equalsIgnoreCase("")){
            holder.mHtPdfView.setVisibility(View.VISIBLE);
        }else{
            holder.mHtPdfView.setVisibility(View.GONE);
        }


        Utils.setHtIconImage(Utils.ImageLoader(context),holder.symptomIcon,guideObj.getImageUrl());
    }

    /**
     * An inner class, so it can use the adapter's context. It opens a tapped link in
     * IchWebViewActivity with the guidance title, not in the default handler.
     */
    private class LinkSpan extends URLSpan {
        private LinkSpan(String url) {
            super(url);

        }

        @Override
        public void onClick(View widget) {
            String url = getURL();
            Intent intent = new Intent(context, IchWebViewActivity.class);
            intent.putExtra(IchWebViewActivity.INTENT_URL, url);
            intent.putExtra(IchWebViewActivity.INTENT_TITLE,context.getString(R.string.view_guideance));
            context.startActivity(intent);
        }
    }

    @Override
    public int getItemCount() {
        return guidanceList.size();
    }

    /**
     * Only positions above lastPosition animate. Inside this branch the ternary's condition is
     * already true, so the up-from-bottom animation is the one loaded. For example, after
     * positions 0 to 5 are bound, binding 3 again animates nothing.
     */
    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context,
                    (position > lastPosition) ?R.anim.list_anim_up_from_bottom :R.anim.list_anim_down_from_top);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

}
