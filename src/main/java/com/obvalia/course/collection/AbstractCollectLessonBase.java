/*
 * Empty abstract base class with no members and no behavior.
 */
package com.obvalia.course.collection;

public abstract class AbstractCollectLessonBase {
}
