/*
 * Package-private class with an empty body; it declares no members.
 */
package com.obvalia.utils.toast;

class ToastViewUtils {
}
