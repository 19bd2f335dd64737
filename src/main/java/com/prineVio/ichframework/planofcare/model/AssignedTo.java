package com.prineVio.ichframework.planofcare.model;

import java.io.Serializable;

/**
 * A person a task points at: its patient, the care-team member it is assigned to or its creator.
 */
public class AssignedTo implements Serializable {
    private String _id;
    private String fullName;

    public AssignedTo() {
    }

    public AssignedTo(String _id, String fullName) {
        this._id = _id;
        this.fullName = fullName;
    }

    public String get_id() {
        return _id;
    }

    public String getFullName() {
        return fullName;
    }
}
