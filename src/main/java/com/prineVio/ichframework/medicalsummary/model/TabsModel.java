package com.prineVio.ichframework.medicalsummary.model;

/**
 * A tab the server has selected for the patient being viewed.
 */
public class TabsModel {
    private String key;

    public String getKey() {
        return key;
    }
}
