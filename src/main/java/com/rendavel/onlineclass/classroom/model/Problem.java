/*
 * Holds a problem description and its category, set only through the constructors; the
 * one-argument constructor delegates to the two-argument one with the category "other".
 */
package com.rendavel.onlineclass.classroom.model;

public class Problem {

    private String getDescription;
    private String getCategory;

    public Problem(String description) {
        this(description, "other");
    }

    public Problem(String description, String category) {
        this.getDescription = description;
        this.getCategory = category;
    }

    public String getCategory() {
        return getCategory;
    }

    public String getDescription() {
        return getDescription;
    }
}
