package com.prineVio.ichframework.model;

import java.io.Serializable;

/**
 * A module of the app that the signed-in user may use, as the login answer lists it.
 */
public class Modules implements Serializable {
    private int id;
    private String key;
    private String name;

    public int getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }
}
