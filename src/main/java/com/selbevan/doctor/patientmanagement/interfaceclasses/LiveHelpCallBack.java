package com.selbevan.doctor.patientmanagement.interfaceclasses;

import com.selbevan.doctor.patientmanagement.model.Patients;

/**
 * What the patient list asks of its screen: open a patient's summary, or call the patient.
 */
public interface LiveHelpCallBack {
    void callToPatientSummary(boolean fromName, Patients patient);

    void callToPatient(Patients patient);
}
