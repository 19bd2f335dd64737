package com.selbevan.doctor.dashboard.adapter;

import android.content.Context;

/**
 * Holds the divider drawn between the rows of the dashboard's lists.
 */
public class PatientsListAdapter {

    /** The theme's list divider between rows, as RecyclerView's own divider draws it. */
    public static class DividerItemDecoration extends androidx.recyclerview.widget.DividerItemDecoration {
        public DividerItemDecoration(Context context, int orientation) {
            super(context, orientation);
        }
    }
}
