package com.rendavel.classroom.old.listeners;

/**
 * Told of the room's time alert text and the next alert's time stamp (written from its callers: no file holds this version of the old classroom's listeners).
 */
public interface ClassRoomTimeAlert {
    void onRoomTimeAlert(String text, long nextStamp);
}
