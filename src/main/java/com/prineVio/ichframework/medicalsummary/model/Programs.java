package com.prineVio.ichframework.medicalsummary.model;

import java.io.Serializable;

/**
 * A care program a patient is enrolled in.
 */
public class Programs implements Serializable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
