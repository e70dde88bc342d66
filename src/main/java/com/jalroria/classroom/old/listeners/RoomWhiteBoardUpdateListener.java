/*
 * Callback that reports a whiteboard update with its room, an object id and a path.
 */
package com.jalroria.classroom.old.listeners;

import com.jalroria.classroom.old.manager.ClassRoom;

public interface RoomWhiteBoardUpdateListener {
  void onWhiteBoardUpdated(
      ClassRoom classRoom,
      int objectId,
      String withPath);
}
