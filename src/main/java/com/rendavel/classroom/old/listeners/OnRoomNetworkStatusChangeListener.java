package com.rendavel.classroom.old.listeners;

import com.rendavel.classroom.model.NetWorkStatus;

/**
 * Told of the room's network status (written from its callers: no file holds this version of the old classroom's listeners).
 */
public interface OnRoomNetworkStatusChangeListener {
    void onNetworkStatusChanged(NetWorkStatus status);
}
