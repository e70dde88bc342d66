/*
 * Holds two public integer version constants, 1 and 2, for classrooms.
 */
package com.rendavel.rating.model;

public class ClassRoomVersion {

    public static final int NEW_CLASS_ROOM_AI_VERSION = 1;

    public static final int NEW_CLASS_ROOM_RTC_VERSION = 2;
}
