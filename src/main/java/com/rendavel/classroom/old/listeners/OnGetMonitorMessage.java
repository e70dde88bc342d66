package com.rendavel.classroom.old.listeners;

/**
 * Told of a monitor's message to this user (written from its callers: no file holds this version of the old classroom's listeners).
 */
public interface OnGetMonitorMessage {
    void onMonitorMessage(String message);
}
