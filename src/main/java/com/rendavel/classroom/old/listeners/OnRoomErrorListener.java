package com.rendavel.classroom.old.listeners;

/**
 * Told of a room error (written from its callers: no file holds this version of the old classroom's listeners).
 */
public interface OnRoomErrorListener {
    void onRoomError(int errorCode, String message);
}
