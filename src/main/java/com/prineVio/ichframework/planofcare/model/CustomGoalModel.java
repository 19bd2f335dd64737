/*
 * Holds one task as the server sends it. The dates are the server's raw strings, goalId and
 * goalLabel tie the task to its goal group, and three AssignedTo fields name the people involved.
 * Being Serializable, it can be put into a Bundle or Intent whole.
 */
package com.prineVio.ichframework.planofcare.model;

import java.io.Serializable;

/**
 * A task of the task manager as the server sends it, with the goal it belongs to. childVisible
 * is the screen's expand state of a group and is not sent.
 */
public class CustomGoalModel implements Serializable {
    private String title;
    private String priority;
    /**
     * No parsing or format check is done; taskDueDate and startDate keep whatever string the
     * server sent.
     */
    private String taskDueDate;
    private String startDate;
    private String goalId;
    private String goalLabel;
    /**
     * Each of these three holds an id and a full name. Each is null unless it is set or filled by
     * deserialization.
     */
    private AssignedTo relatedPatient;
    private AssignedTo assignedTo;
    private AssignedTo createdBy;
    /**
     * transient keeps this out of Java serialization, so a copy read back from a Bundle starts
     * collapsed (false). Gson also skips transient fields by default.
     */
    private transient boolean childVisible;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getTaskDueDate() {
        return taskDueDate;
    }

    public void setTaskDueDate(String taskDueDate) {
        this.taskDueDate = taskDueDate;
    }

    /**
     * startDate, like createdBy, has no setter, so it can only be filled by deserialization or
     * reflection.
     */
    public String getStartDate() {
        return startDate;
    }

    public String getGoalId() {
        return goalId;
    }

    public void setGoalId(String goalId) {
        this.goalId = goalId;
    }

    public String getGoalLabel() {
        return goalLabel;
    }

    public void setGoalLabel(String goalLabel) {
        this.goalLabel = goalLabel;
    }

    public AssignedTo getRelatedPatient() {
        return relatedPatient;
    }

    public void setRelatedPatient(AssignedTo relatedPatient) {
        this.relatedPatient = relatedPatient;
    }

    public AssignedTo getAssignedTo() {
        return assignedTo;
    }

    public void setAssignedTo(AssignedTo assignedTo) {
        this.assignedTo = assignedTo;
    }

    public AssignedTo getCreatedBy() {
        return createdBy;
    }

    public boolean isChildVisible() {
        return childVisible;
    }

    public void setChildVisible(boolean childVisible) {
        this.childVisible = childVisible;
    }
}
