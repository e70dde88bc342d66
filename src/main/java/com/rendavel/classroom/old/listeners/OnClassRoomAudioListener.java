package com.rendavel.classroom.old.listeners;

/**
 * Told whether all the room's audio is closed (written from its callers: no file holds this version of the old classroom's listeners).
 */
public interface OnClassRoomAudioListener {
    void onClassRoomAudioChanged(boolean allClosed);
}
