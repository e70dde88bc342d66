/*
 * Declares an empty abstract class that has no fields or methods.
 */
package com.rendavel.rtc.rtc.utils;

public abstract class UtilsBase {
}
