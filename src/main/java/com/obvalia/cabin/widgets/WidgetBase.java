/*
 * Empty abstract base type with no members.
 */
package com.obvalia.cabin.widgets;

public abstract class WidgetBase {
}
