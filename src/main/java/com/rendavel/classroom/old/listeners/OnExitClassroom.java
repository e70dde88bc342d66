package com.rendavel.classroom.old.listeners;

/**
 * Result of leaving the room (written from its callers: no file holds this version of the old classroom's listeners).
 */
public interface OnExitClassroom {
    void onExit(long roomId);

    void onExitFailed(String msg);
}
