package com.rendavel.classroom.old.listeners;

/**
 * Told where a user's floating video moved (written from its callers: no file holds this version of the old classroom's listeners).
 */
public interface OnFloatingVideoView {
    void onFloatingVideoMoved(long uid, float x, float y);
}
