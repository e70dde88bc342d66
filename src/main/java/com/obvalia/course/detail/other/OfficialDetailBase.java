/*
 * Abstract base type with no members of its own.
 */
package com.obvalia.course.detail.other;

public abstract class OfficialDetailBase {
}
