package com.rendavel.classroom.old.listeners;

import com.rendavel.classroom.old.manager.ClassRoom;

/**
 * Told of the room's whiteboard version and draw state (written from its callers: no file holds this version of the old classroom's listeners).
 */
public interface RoomWhiteBoardUpdateListener {
    void onWhiteBoardUpdated(ClassRoom classRoom, int version, String drawState);
}
