package com.rendavel.classroom.old.listeners;

/**
 * Told that the room's state changed (written from its callers: no file holds this version of the old classroom's listeners).
 */
public interface OnRoomStateChangeListener {
    void onRoomStateChanged();
}
