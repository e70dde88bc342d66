/*
 * Declares an empty final public type with no members.
 */
package com.obvalia.utils.hook;

public final class HookHelper {
}
