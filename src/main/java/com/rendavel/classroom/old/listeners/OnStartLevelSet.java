package com.rendavel.classroom.old.listeners;

import com.obvalia.talk.baseservice.course.ClassCourseLevel;

/**
 * Told to start setting a user's course level (written from its callers: no file holds this version of the old classroom's listeners).
 */
public interface OnStartLevelSet {
    void onStartLevelSet(long uid, ClassCourseLevel level);
}
