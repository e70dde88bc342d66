/*
 * Callback that receives a ClassRoom with its whiteboard version and draw-state string.
 */
package cn.obvalia.talk.module.classroom.classroom.classroom.listeners;

import cn.obvalia.talk.module.classroom.classroom.classroom.ClassRoom;

public interface RoomWhiteBoardUpdateListener {
  void onWhiteBoardUpdated(ClassRoom classRoom, int version, String drawState);
}
