/*
 * Callback that delivers the room's new network status as a NetWorkStatus value.
 */
package com.jalroria.classroom.old.listeners;

import com.rendavel.onlineclass.classroom.model.NetWorkStatus;

public interface OnRoomNetworkStatusChangeListener {
  void onNetworkStatusChanged(NetWorkStatus status);
}
