/*
 * Empty abstract base type with no members, so subclasses inherit no state or behaviour.
 */
package com.obvalia.course;

public abstract class CourseBase {
}
