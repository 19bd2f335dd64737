/*
 * Keeps two lists: every template received so far, and the templates that match the last search.
 * It shows the matching list plus an optional progress row at its end. New pages go through
 * addAndRemoveLoading, which appends to the full list and reapplies the stored query, so a page
 * that arrives during a search is filtered like the rest. The Filter from getFilter finds the
 * matches on a copy of the full list and publishes them together with the query. Tapping a
 * template row hands that template to the listener.
 */
package com.prineVio.ichframework.inbox.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.inbox.clicklistener.RecycleViewItemclickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Lists message templates, filtered by the text of the search, with a loading row at the end
 * while the next page loads.
 */
public class MsgChatTemplateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    private static final int TYPE_TEMPLATE = 0;
    private static final int TYPE_LOADING = 1;

    private final Context context;
    /**
     * Holds every template received, unfiltered; templates holds the subset shown, and adapter
     * positions refer to that subset.
     */
    private final List<MsgTemplate> allTemplates;
    private List<MsgTemplate> templates;
    /**
     * The last published search text, reapplied when a page arrives. It starts empty, which
     * matches every template that has a non-null title or message.
     */
    private CharSequence query = "";
    private boolean loading;
    private RecycleViewItemclickListener listener;

    public MsgChatTemplateAdapter(Context context, List<MsgTemplate> msgTemplates) {
        this.context = context;
        this.allTemplates = new ArrayList<>(msgTemplates);
        this.templates = new ArrayList<>(msgTemplates);
    }

    public void setListener(RecycleViewItemclickListener listener) {
        this.listener = listener;
    }

    public void clear() {
        allTemplates.clear();
        templates.clear();
        notifyDataSetChanged();
    }

    /**
     * The row goes in at templates.size(), the position getItemViewType treats as the loading row.
     * A second call while loading adds nothing.
     */
    public void addLoading() {
        if (!loading) {
            loading = true;
            notifyItemInserted(templates.size());
        }
    }

    /** Appends a page that has arrived and removes the loading row. */
    public void addAndRemoveLoading(List<MsgTemplate> msgTemplates) {
        loading = false;
        allTemplates.addAll(msgTemplates);
        // Refiltering with the stored query keeps the shown list in step with the search. With the
        // query "flu", a page holding "Flu shot" and "Diet" adds only "Flu shot".
        templates = matching(allTemplates, query);
        notifyDataSetChanged();
    }

    private static List<MsgTemplate> matching(List<MsgTemplate> msgTemplates, CharSequence query) {
        // Both sides are lower-cased in the root locale and the query is trimmed, so " Flu "
        // matches "Flu shot". A null query becomes the empty text, which every non-null value
        // contains.
        String text = query == null ? "" : query.toString().trim().toLowerCase(Locale.ROOT);
        List<MsgTemplate> result = new ArrayList<>();
        for (MsgTemplate msgTemplate : msgTemplates) {
            if (contains(msgTemplate.getTitle(), text) || contains(msgTemplate.getMessage(), text)) {
                result.add(msgTemplate);
            }
        }
        return result;
    }

    private static boolean contains(String value, String text) {
        return value != null && value.toLowerCase(Locale.ROOT).contains(text);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // Filtering runs off the main thread, so it reads a snapshot rather than the list
                // the main thread appends to.
                results.values = matching(new ArrayList<>(allTemplates), constraint);
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The query is stored so that later pages are filtered by the same text.
                query = constraint;
                templates = (List<MsgTemplate>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemViewType(int position) {
        // Any position past the templates is the loading row, which exists only while loading is
        // true.
        return position < templates.size() ? TYPE_TEMPLATE : TYPE_LOADING;
    }

    @Override
    public int getItemCount() {
        return templates.size() + (loading ? 1 : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_LOADING) {
            ProgressBar progressBar = new ProgressBar(context);
            progressBar.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(progressBar) {
            };
        }
        return new TemplateHolder(LayoutInflater.from(context).inflate(R.layout.msg_template_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TemplateHolder) {
            ((TemplateHolder) holder).bind(templates.get(position));
        }
    }

    private class TemplateHolder extends RecyclerView.ViewHolder {
        private final TextView title;
        private final TextView message;
        private final TextView suggested;

        TemplateHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.msg_template_title);
            message = itemView.findViewById(R.id.msg_template_message);
            suggested = itemView.findViewById(R.id.msg_template_suggested);
        }

        void bind(MsgTemplate msgTemplate) {
            title.setText(msgTemplate.getTitle());
            message.setText(msgTemplate.getMessage());
            suggested.setVisibility(msgTemplate.isSuggestive() ? View.VISIBLE : View.GONE);
            itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.cardClicked(msgTemplate);
                }
            });
        }
    }
}
