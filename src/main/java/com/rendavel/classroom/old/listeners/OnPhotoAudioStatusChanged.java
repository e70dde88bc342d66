package com.rendavel.classroom.old.listeners;

/**
 * Told when a courseware photo's audio starts and stops (written from its callers: no file holds this version of the old classroom's listeners).
 */
public interface OnPhotoAudioStatusChanged {
    void onPhotoAudioStarted();

    void onPhotoAudioStopped();
}
