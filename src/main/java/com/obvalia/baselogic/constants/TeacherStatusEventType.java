/*
 * Single event type signalling that a teacher's busy status changed.
 */
package com.obvalia.baselogic.constants;

public enum TeacherStatusEventType {
    kBusyStatusUpdateEvent,//老师忙碌状态改变
}
