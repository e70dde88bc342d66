/*
 * Empty abstract base class; it declares no fields or methods.
 */
package com.obvalia.utils.toast;

public abstract class ToastBase{

}
