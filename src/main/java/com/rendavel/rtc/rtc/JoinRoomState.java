package com.rendavel.rtc.rtc;

/**
 * Join lifecycle: IDLE to JOINING to JOINED to LEAVING and back to IDLE; a failed leave returns to
 * JOINED.
 */
public enum JoinRoomState {
    JOINING,           // 正在加入房间
    JOINED,            // 已加入房间
    LEAVING,           // 正在离开房间
    IDLE,              // 未加入房间
}
