/*
 * Declares an empty abstract base type with no members or behavior.
 */
package com.obvalia.course.dialog.adapter;

public abstract class DialogAdapterBase {
}
