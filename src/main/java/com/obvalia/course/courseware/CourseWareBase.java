/*
 * An abstract class with no members.
 */
package com.obvalia.course.courseware;

public abstract class CourseWareBase {
}
