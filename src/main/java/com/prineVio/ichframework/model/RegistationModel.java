/*
 * A plain mutable pair of username and password; the setters store whatever they are given,
 * unchecked, so either value may be null or empty.
 */
package com.prineVio.ichframework.model;

/**
 * Credentials entered on the login screen.
 */
public class RegistationModel {
    private String username;
    private String password;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
