/*
 * Builds a popup window whose content is one LinearLayout holding a row or column of item views,
 * each made by addActionItem from a PopupActionItem. Each item view keeps the position it had when
 * it was added. A click checks the item's active flag, calls the listener with that position and
 * the action id, then dismisses the window.
 */
package com.prineVio.ichframework.inbox.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A popup of action items (icon above title) shown anchored to a view. Choosing an active item
 * dismisses the popup and hands the item's position and action id to the listener.
 */
public class PopupQuickDialog {
    private static final int VERTICAL = 1;

    public interface OnActionItemClickListener {
        void onItemClick(PopupQuickDialog source, int pos, int actionId);
    }

    private final Context context;
    private final LinearLayout track;
    private final PopupWindow window;
    private final List<PopupActionItem> items = new ArrayList<>();
    private OnActionItemClickListener listener;

    /** orientation 1 lays the items out one below the other, any other value side by side. */
    public PopupQuickDialog(Context context, int orientation) {
        this.context = context;
        track = new LinearLayout(context);
        track.setOrientation(orientation == VERTICAL ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        track.setBackgroundColor(Color.WHITE);
        // The window is focusable, has a background and accepts outside touches, so a tap outside
        // the popup closes it.
        window = new PopupWindow(track, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setOutsideTouchable(true);
    }

    public void addActionItem(final PopupActionItem item) {
        // The position is taken before the add, so the first item gets 0 and the second gets 1,
        // matching the order of the views in the track.
        final int pos = items.size();
        items.add(item);
        // Converts 8 dp to pixels: at density 2.0 this gives 16 px on each side.
        int pad = Math.round(8 * context.getResources().getDisplayMetrics().density);
        LinearLayout itemView = new LinearLayout(context);
        itemView.setOrientation(LinearLayout.VERTICAL);
        itemView.setGravity(Gravity.CENTER);
        itemView.setPadding(pad, pad, pad, pad);
        ImageView icon = new ImageView(context);
        icon.setImageDrawable(item.getIcon());
        TextView title = new TextView(context);
        title.setText(item.getTitle());
        // The colour is fixed when the item is added, while the click checks isActive each time. A
        // later setActive therefore changes what a click does but not the colour.
        title.setTextColor(item.isActive() ? Color.BLACK : Color.GRAY);
        itemView.addView(icon);
        itemView.addView(title);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!item.isActive())
                    return;
                if (listener != null)
                    listener.onItemClick(PopupQuickDialog.this, pos, item.getActionId());
                window.dismiss();
            }
        });
        track.addView(itemView);
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        this.listener = listener;
    }

    public void show(View anchor) {
        window.showAsDropDown(anchor);
    }
}
