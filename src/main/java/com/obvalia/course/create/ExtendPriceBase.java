/*
 * Declares an empty abstract class with no members or behavior.
 */
package com.obvalia.course.create;

public abstract class ExtendPriceBase {
}
