package com.rendavel.classroom.old.listeners;

/**
 * Told when the first local video frame is rendered, with its size (written from its callers: no file holds this version of the old classroom's listeners).
 */
public interface OnFirstLocalVideoFrame {
    void onFirstFrameRendered(int width, int height);
}
