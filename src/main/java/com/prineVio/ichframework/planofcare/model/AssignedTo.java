package com.prineVio.ichframework.planofcare.model;

import java.io.Serializable;

/**
 * A person a task points at: its patient, the care-team member it is assigned to or its creator.
 */
public class AssignedTo implements Serializable {
    private String _id;
    private String fullName;

    public String get_id() {
        return _id;
    }

    public String getFullName() {
        return fullName;
    }
}
