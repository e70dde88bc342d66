/*
 * Enumerates a single event constant, ReceiveFirstFrameEvent, with no other members.
 */
package com.rendavel.rtc.rtc.utils;

public enum ClassRoomEvent {
    ReceiveFirstFrameEvent
}
