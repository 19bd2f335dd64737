/*
 * Keeps the swipe-to-refresh layout found in a fragment's view and lets subclasses set its
 * listener and spinner. It also shows short toasts.
 */
package com.prineVio.ichframework.inbox.views.fragments;

import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prineVio.ichframework.R;

/**
 * Base of the inbox fragments: the pull to refresh of R.id.swipeContainer and short messages.
 */
public class BaseInboxFragment extends Fragment {

    protected SwipeRefreshLayout swipeContainer = null;

    /**
     * This must run before the other refresh methods. Until then, or if the view has no
     * R.id.swipeContainer, they do nothing because the field stays null.
     */
    public void initPullToRefresh(View v) {
        swipeContainer = v.findViewById(R.id.swipeContainer);
    }

    public void setonRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        if (swipeContainer != null)
            swipeContainer.setOnRefreshListener(listener);
    }

    public void showRefreshView() {
        if (swipeContainer != null)
            swipeContainer.setRefreshing(true);
    }

    public void cancelRefreshView() {
        if (swipeContainer != null)
            swipeContainer.setRefreshing(false);
    }

    public void showToastMessage(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }
}
