/*
 * Declares an empty abstract class with no fields, methods or constructors of its own.
 */
package com.obvalia.course.create;

public abstract class CourseCreateBase {
}
