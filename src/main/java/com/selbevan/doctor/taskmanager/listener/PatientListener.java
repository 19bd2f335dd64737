package com.selbevan.doctor.taskmanager.listener;

/**
 * Implemented by the screen that hosts a task list: opens the popup of a task's patient.
 */
public interface PatientListener {
    void openPatientPopup(String patientId);
}
