/*
 * Sign-up states of a course class keyed by server integers; fromValue falls back to kSignUp for
 * any unknown value, for example 5.
 */
package com.obvalia.course.base;

public enum CourseClassStatus {

    kSignUp(0),
    kSignUpSuccess(1),
    kSignUpFailed(2);

    private final int value;

    CourseClassStatus(int value) {
        this.value = value;
    }

    public static CourseClassStatus fromValue(int value) {
        for (CourseClassStatus status : CourseClassStatus.values()) {
            if (status.value == value) {
                return status;
            }
        }
        return kSignUp;
    }
}
