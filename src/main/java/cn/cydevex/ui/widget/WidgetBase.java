/*
 * Empty abstract base type that declares no fields or methods.
 */
package cn.cydevex.ui.widget;

public abstract class WidgetBase {
}
