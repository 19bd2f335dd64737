package com.prineVio.ichframework.medicalsummary.model;

/**
 * A tab of the patient summary menu: its menu id and icon.
 */
public class MenuItems {
    private int id;
    private int drawable;

    public MenuItems(int id, int drawable) {
        this.id = id;
        this.drawable = drawable;
    }

    public int getId() {
        return id;
    }

    public int getDrawable() {
        return drawable;
    }
}
