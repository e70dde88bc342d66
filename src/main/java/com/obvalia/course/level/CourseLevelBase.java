/*
 * Declares an empty abstract base type with no members or behavior.
 */
package com.obvalia.course.level;

public abstract class CourseLevelBase {
}
