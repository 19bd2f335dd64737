/*
 * Holds one patient's fields behind getters only, with no setters, so the values arrive through
 * deserialization. Being Serializable lets a patient be put in an Intent or Bundle, which also
 * requires the Programs entries to be serializable.
 */
package com.selbevan.doctor.patientmanagement.model;

import com.prineVio.ichframework.medicalsummary.model.Programs;

import java.io.Serializable;
import java.util.List;

/**
 * A patient of the doctor's patient list, as the server gives it.
 */
public class Patients implements Serializable {
    private String fullName;
    private String doctorName;
    private String birthDate;
    private String sex;
    private String age;
    private String readmitRisk;
    private String imageUrl;
    private String aor;
    private boolean active;
    /**
     * Null unless deserialization sets it.
     */
    private List<Programs> programs;

    public String getFullName() {
        return fullName;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public String getSex() {
        return sex;
    }

    public String getAge() {
        return age;
    }

    public String getReadmitRisk() {
        return readmitRisk;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getAor() {
        return aor;
    }

    public boolean isActive() {
        return active;
    }

    public List<Programs> getPrograms() {
        return programs;
    }
}
