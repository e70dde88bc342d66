/*
 * Declares the DrawableUtil class, which has no fields or methods.
 */
package com.obvalia.autotracker.common;

public class DrawableUtil {
}
