/*
 * Empty abstract type in the dialog manager package; it declares no members.
 */
package com.obvalia.utils.dialog.manager;

public abstract class DialogManagerBase {
}
