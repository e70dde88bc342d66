/*
 * A public class with no fields or methods.
 */
package com.obvalia.course.courseware;

public class CourseWareConstant {
}
