/*
 * Declares a helper class that has no fields or methods.
 */
package com.rendavel.onlineclass.helper;

public class ClassRoomTestHelper {
}
