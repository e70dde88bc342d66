/*
 * Empty final class with no members.
 */
package com.obvalia.autotracker;

public final class PropertyBuilder {
}
