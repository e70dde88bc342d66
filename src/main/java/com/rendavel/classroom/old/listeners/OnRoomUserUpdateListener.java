package com.rendavel.classroom.old.listeners;

import com.rendavel.classroom.old.manager.ClassRoom;

/**
 * Told that the room's users were updated (written from its callers: no file holds this version of the old classroom's listeners).
 */
public interface OnRoomUserUpdateListener {
    void onRoomUserUpdated(ClassRoom classRoom);
}
