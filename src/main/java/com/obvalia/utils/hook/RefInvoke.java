/*
 * Declares an empty public type with no fields or methods.
 */
package com.obvalia.utils.hook;

public class RefInvoke {
}
