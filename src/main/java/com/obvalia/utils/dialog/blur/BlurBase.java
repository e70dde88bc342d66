/*
 * Empty abstract type in the blur package; it declares no members.
 */
package com.obvalia.utils.dialog.blur;

public abstract class BlurBase {
}
