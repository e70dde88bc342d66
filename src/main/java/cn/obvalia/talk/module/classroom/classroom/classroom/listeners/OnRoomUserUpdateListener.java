/*
 * Callback that receives the ClassRoom whose users were updated.
 */
package cn.obvalia.talk.module.classroom.classroom.classroom.listeners;

import cn.obvalia.talk.module.classroom.classroom.classroom.ClassRoom;

public interface OnRoomUserUpdateListener {
  void onRoomUserUpdated(ClassRoom classRoom);
}
