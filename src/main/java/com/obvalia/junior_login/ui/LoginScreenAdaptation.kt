/*
 * Classifies a screen as tablet when its smaller side reaches 600 dp.
 */
package com.obvalia.junior_login.ui

internal object LoginScreenAdaptation {

    private const val TABLET_SMALLEST_WIDTH_DP = 600

    fun isTablet(screenWidthDp: Int, screenHeightDp: Int): Boolean {
        // Zero or negative sizes count as phone; for example 800x1280 gives min 800 and true,
        // while 411x891 gives min 411 and false.
        if (screenWidthDp <= 0 || screenHeightDp <= 0) {
            return false
        }
        return minOf(screenWidthDp, screenHeightDp) >= TABLET_SMALLEST_WIDTH_DP
    }
}
