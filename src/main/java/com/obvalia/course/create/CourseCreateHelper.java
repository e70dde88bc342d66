/*
 * Declares an empty abstract class that adds no state or behaviour.
 */
package com.obvalia.course.create;

public abstract class CourseCreateHelper {
}
