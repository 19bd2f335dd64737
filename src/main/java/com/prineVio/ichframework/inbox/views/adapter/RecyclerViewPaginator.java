package com.prineVio.ichframework.inbox.views.adapter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for more items when a list is scrolled to its last item, until isLastPage says there
 * are no more.
 */
public abstract class RecyclerViewPaginator extends RecyclerView.OnScrollListener {

    private final RecyclerView recyclerView;

    public RecyclerViewPaginator(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) this.recyclerView.getLayoutManager();
        int totalItemCount = layoutManager.getItemCount();
        if (totalItemCount > 0 && layoutManager.findLastVisibleItemPosition() == totalItemCount - 1
                && !isLastPage()) {
            loadMore((long) totalItemCount, (long) layoutManager.getChildCount());
        }
    }

    public abstract boolean isLastPage();

    /** start: the items already listed; count: the items on screen. */
    public abstract void loadMore(Long start, Long count);
}
