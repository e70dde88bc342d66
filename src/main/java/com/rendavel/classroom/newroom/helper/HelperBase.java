/*
 * Declares an empty abstract base type with no fields or methods.
 */
package com.rendavel.classroom.newroom.helper;

public abstract class HelperBase {
}
