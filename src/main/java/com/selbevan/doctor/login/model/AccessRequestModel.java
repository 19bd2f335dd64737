/*
 * Collects a new doctor's request through its six setters. There are no getters, and any field
 * whose setter is never called stays null.
 */
package com.selbevan.doctor.login.model;

/**
 * A new doctor's request for access, as sent to the server.
 */
public class AccessRequestModel {
    /**
     * Each value is stored exactly as given, with no trimming or checks.
     */
    private String firstName;
    private String lastName;
    private String country;
    private String email;
    private String phone;
    private String hospital;

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }
}
