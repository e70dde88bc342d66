/*
 * Abstract type with no fields or methods.
 */
package com.obvalia.baselogic.popup.dialog;

public abstract class DialogBase {
}
