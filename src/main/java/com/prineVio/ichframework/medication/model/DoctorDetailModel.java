package com.prineVio.ichframework.medication.model;

/**
 * A doctor that a medication may name, as the server lists them.
 */
public class DoctorDetailModel {
    private String firstName;
    private String lastName;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }
}
