/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.rendavel.classroom.base.helper;

public abstract class ClassroomHelperStub {
}
