/*
 * Declares an abstract base class that has no members of its own.
 */
package com.obvalia.baselogic.utils;

public abstract class UtilsBase {
}
