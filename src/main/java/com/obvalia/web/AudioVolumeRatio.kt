/*
 * Computes part divided by total as a fraction capped at 1 and rounded half-up to three decimals;
 * a non-positive input gives 0.
 */
package com.obvalia.web

import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.min

object AudioVolumeRatio {
    @JvmStatic
    fun calculate(part: Int, total: Int): Float {
        if (part <= 0 || total <= 0) {
            return 0F
        }

        // Capping part at total keeps the ratio at most 1; for example, 2 of 3 gives 0.667 and 5
        // of 3 gives 1.0.
        val divisor = min(part, total)
        val float = BigDecimal.valueOf(
            divisor.toLong()
        )
            .divide(
                BigDecimal.valueOf(
                    total.toLong()
                ), 3, RoundingMode.HALF_UP
            )
            .toFloat()
        return float
    }
}
