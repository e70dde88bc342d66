package com.rendavel.classroom.old.listeners;

/**
 * Told when joining the room's channel starts and when it succeeds (written from its callers: no file holds this version of the old classroom's listeners).
 */
public interface OnJoinRoom {
    void onJoinStarted();

    void onJoinSuccess();
}
