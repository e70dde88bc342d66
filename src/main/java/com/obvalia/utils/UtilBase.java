/*
 * Empty abstract type with no members: subclassable but never instantiated directly.
 */
package com.obvalia.utils;

public abstract class UtilBase {
}
