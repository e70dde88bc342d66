/*
 * Callback that receives the room's new NetWorkStatus value.
 */
package cn.obvalia.talk.module.classroom.classroom.classroom.listeners;

import com.rendavel.onlineclass.classroom.model.NetWorkStatus;

public interface OnRoomNetworkStatusChangeListener {
  void onNetworkStatusChanged(NetWorkStatus status);
}
