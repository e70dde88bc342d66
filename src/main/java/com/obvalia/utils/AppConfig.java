/*
 * Declares an empty public configuration type with no members.
 */
package com.obvalia.utils;

public class AppConfig {
}
