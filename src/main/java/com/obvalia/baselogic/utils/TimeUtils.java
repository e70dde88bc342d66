/*
 * Declares an empty, deprecated class with no members or behaviour.
 */
package com.obvalia.baselogic.utils;

@Deprecated
public class TimeUtils {

}
