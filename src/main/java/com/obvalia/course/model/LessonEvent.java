/*
 * Plain enum of two lesson event constants, with no fields or behaviour.
 */
package com.obvalia.course.model;

public enum LessonEvent {
    kEventChangeExtendPrice,
    kEventRefundLesson,
}
