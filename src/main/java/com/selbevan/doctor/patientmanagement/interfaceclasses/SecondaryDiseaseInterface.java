package com.selbevan.doctor.patientmanagement.interfaceclasses;

import org.json.JSONArray;

/**
 * Hands the secondary diseases picked in SecondaryDiseaseFragment back to the form that opened it.
 */
public interface SecondaryDiseaseInterface {
    /** The keys of the picked diseases. */
    void getDiseaseJSONArray(JSONArray jsonArray);

    /** The names of the picked diseases, comma-joined. */
    void getDiseaseString(String disease);

    /** The form's current secondary disease text, whose names start checked. */
    String getSecondaryDiseaseTextValue();
}
