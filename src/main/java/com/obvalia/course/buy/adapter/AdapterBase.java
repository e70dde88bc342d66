/*
 * Abstract base class with no members, state or behavior of its own.
 */
package com.obvalia.course.buy.adapter;

public abstract class AdapterBase {
}
