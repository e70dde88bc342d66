package cn.obvalia.talk.module.my.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Static helpers for comparing doubles.
 */
public class DoubleUtils {
    // Compares two values after truncating them to the given number of decimal places.
    public static int compareWithScale(int scale, double v1, double v2) {
        // A negative scale is treated as zero, comparing whole parts only.
        int power = scale < 0 ? 0 : scale;

        // Digits beyond the scale are dropped toward zero, so with scale 2, 1.239 and 1.231 both give 1.23 and
        // compare equal.
        BigDecimal value1 = BigDecimal.valueOf(v1).setScale(power, RoundingMode.DOWN);
        BigDecimal value2 = BigDecimal.valueOf(v2).setScale(power, RoundingMode.DOWN);

        return value1.compareTo(value2);
    }
}
