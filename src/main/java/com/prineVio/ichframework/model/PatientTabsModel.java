package com.prineVio.ichframework.model;

/**
 * A tab of the server's tabs lookup: its key and the name the menu shows.
 */
public class PatientTabsModel {
    private String key;
    private String name;

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }
}
