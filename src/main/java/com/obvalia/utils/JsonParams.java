/*
 * Declares an empty public type with no fields or methods.
 */
package com.obvalia.utils;

public class JsonParams {
}
