/*
 * Adds to the base bottom padding only the amount the keyboard inset exceeds the plain inset.
 */
package com.obvalia.web.ui

internal object ImeInsetPaddingResolver {
    fun resolveBottomPadding(
        basePaddingBottom: Int,
        bottomWithIme: Int,
        bottomWithoutIme: Int
    ): Int {
        // Negative differences clamp to zero, so a keyboard inset of 300 against 40 with base 16
        // gives 276, while 20 against 40 gives 16.
        return basePaddingBottom + (bottomWithIme - bottomWithoutIme).coerceAtLeast(0)
    }
}
