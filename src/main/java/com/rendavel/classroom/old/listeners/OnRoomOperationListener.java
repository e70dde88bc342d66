package com.rendavel.classroom.old.listeners;

/**
 * Result of a room operation (written from its callers: no file holds this version of the old classroom's listeners).
 */
public interface OnRoomOperationListener {
    void onSuccess();

    void onOperationFailed(String reason);
}
