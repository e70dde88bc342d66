/*
 * Two classroom status values, busy and idle, carrying no data.
 */
package com.rendavel.onlineclass.event;

public enum ClassRoomEvent {
    STATUS_BUSY,
    STATUS_IDLE
}
