/*
 * Audit states of a course, each carrying the integer code that getValue returns.
 */
package com.obvalia.course.base;

public enum CourseStatus {

    kOnAudit(0),
    kAuditNotPassed(1),
    kAuditPassed(2);

    private final int value;

    CourseStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
