package com.prineVio.ichframework.inbox.clicklistener;

/**
 * Tells the owner of a list which item was tapped.
 */
public interface RecycleViewItemclickListener {
    void cardClicked(Object object);
}
