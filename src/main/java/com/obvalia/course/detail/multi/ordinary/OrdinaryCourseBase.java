/*
 * Abstract base type with no members or behavior of its own.
 */
package com.obvalia.course.detail.multi.ordinary;

public abstract class OrdinaryCourseBase {
}
