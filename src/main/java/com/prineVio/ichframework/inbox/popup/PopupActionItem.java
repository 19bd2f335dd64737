package com.prineVio.ichframework.inbox.popup;

import android.graphics.drawable.Drawable;

/**
 * One item of a PopupQuickDialog: its action id, title and icon. An inactive item is shown but
 * does not act when chosen.
 */
public class PopupActionItem {
    private final int actionId;
    private final String title;
    private final Drawable icon;
    private boolean active = true;

    public PopupActionItem(int actionId, String title, Drawable icon) {
        this.actionId = actionId;
        this.title = title;
        this.icon = icon;
    }

    public int getActionId() {
        return actionId;
    }

    public String getTitle() {
        return title;
    }

    public Drawable getIcon() {
        return icon;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
