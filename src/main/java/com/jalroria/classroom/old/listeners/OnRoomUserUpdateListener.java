/*
 * Callback that passes the affected ClassRoom when its users are updated.
 */
package com.jalroria.classroom.old.listeners;

import com.jalroria.classroom.old.manager.ClassRoom;

public interface OnRoomUserUpdateListener {
  void onRoomUserUpdated(ClassRoom room);
}
