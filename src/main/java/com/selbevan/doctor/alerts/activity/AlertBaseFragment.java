/*
 * Gives alert fragments a shared pull-to-refresh helper around one SwipeRefreshLayout.
 * initPullToRefresh must run first on the inflated view, since every other method does nothing
 * while swipeContainer is still null, which also covers layouts that have no swipeContainer view.
 */
package com.selbevan.doctor.alerts.activity;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selbevan.otsukahcp.R;

public class AlertBaseFragment extends Fragment {

    protected SwipeRefreshLayout swipeContainer = null;
    public static final int UPDATE_ALERT_REQUEST = 100;

    public void showRefreshView() {
        if (swipeContainer == null)
            return;
        // The spinner is posted to the view's queue instead of being set directly, so it starts on
        // a later pass of the UI thread even when this is called during setup.
        swipeContainer.post(new Runnable() {
            @Override
            public void run() {
                swipeContainer.setRefreshing(true);
            }
        });
    }

    public void initPullToRefresh(View v) {
        swipeContainer = v.findViewById(R.id.swipeContainer);
        // Configure the refresh indicator colors
        if (swipeContainer != null)
            swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                    android.R.color.holo_orange_light, android.R.color.holo_red_light);
    }

    public void setonRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        if (swipeContainer != null)
            swipeContainer.setOnRefreshListener(listener);
    }

    public void cancelRefreshView() {
        if (swipeContainer != null) {
            swipeContainer.setRefreshing(false);
        }
    }

}
