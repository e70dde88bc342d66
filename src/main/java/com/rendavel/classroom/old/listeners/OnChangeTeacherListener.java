package com.rendavel.classroom.old.listeners;

/**
 * Told that the room's lesson changed teacher (the lesson id) (written from its callers: no file holds this version of the old classroom's listeners).
 */
public interface OnChangeTeacherListener {
    void onTeacherChanged(long lessonId);
}
