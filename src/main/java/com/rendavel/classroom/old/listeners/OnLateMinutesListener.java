package com.rendavel.classroom.old.listeners;

/**
 * Told how many minutes late the lesson is (written from its callers: no file holds this version of the old classroom's listeners).
 */
public interface OnLateMinutesListener {
    void onLateMinutes(int minutes);
}
