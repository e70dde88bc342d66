/*
 * Declares an empty utility class with no fields or methods.
 */
package com.rendavel.rtc.utils;

public class CameraUtils {
}
