/*
 * Holds one task as five strings: who assigned it, its date, detail, name and priority. Each has
 * an unchecked getter and setter, and the task adapters take lists of this type.
 */
package com.valrivan.sonataconnect.model;

public class Customer {
    private String assignedBy;
    private String taskDate;
    private String taskDetail;
    private String taskName;
    private String taskPriority;

    public String getAssignedBy() {
        return assignedBy;
    }

    public void setAssignedBy(String assignedBy) {
        this.assignedBy = assignedBy;
    }

    public String getTaskDate() {
        return taskDate;
    }

    public void setTaskDate(String taskDate) {
        this.taskDate = taskDate;
    }

    public String getTaskDetail() {
        return taskDetail;
    }

    public void setTaskDetail(String taskDetail) {
        this.taskDetail = taskDetail;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    /**
     * Priority is kept as text exactly as set; nothing here ranks or validates it.
     */
    public String getTaskPriority() {
        return taskPriority;
    }

    public void setTaskPriority(String taskPriority) {
        this.taskPriority = taskPriority;
    }
}
