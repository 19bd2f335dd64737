package com.prineVio.ichframework.medicalsummary.edit.model;

import java.io.Serializable;

/**
 * One entry of a server lookup list (a disease, provider or account): its key and the name shown.
 */
public class LookupModel implements Serializable {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
