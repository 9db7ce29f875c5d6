package com.valdanix.mmc.java.model.employee;

/**
 * A job an employee can punch or enter time to: its id and the text shown for it.
 */
public class JobModel {

    public final String id;
    public final String description;

    public JobModel(String id, String description) {
        this.id = id;
        this.description = description;
    }

    public String getId() {
        return id;
    }

    public String toString() {
        return description;
    }

    /**
     * Jobs are equal when their ids are, so a job read from a punch matches the same job in a list.
     */
    public boolean equals(Object o) {
        return o instanceof JobModel && (id == null ? ((JobModel) o).id == null : id.equals(((JobModel) o).id));
    }

    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
