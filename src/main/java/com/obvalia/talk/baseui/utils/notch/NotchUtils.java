/*
 * Declares an empty public class with no fields or methods.
 */
package com.obvalia.talk.baseui.utils.notch;

public class NotchUtils {
}
