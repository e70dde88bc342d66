/*
 * Declares an empty public class named for classroom version data; it has no fields or methods.
 */
package com.rendavel.classroom.base.constants;

public class ClassRoomVersion {
}
