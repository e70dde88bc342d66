package cn.obvalia.talk.module.my.utils;

/**
 * Static helpers for comparing doubles.
 */
public class DoubleUtils {
    // Compares two values after truncating them to the given number of decimal places.
    public static int compareWithScale(int scale, double v1, double v2) {
        // A negative scale is treated as zero, comparing whole parts only.
        int power = scale < 0 ? 0 : scale;
        double p = Math.pow(10, power);

        // The cast truncates toward zero, so with scale 2, 1.239 and 1.231 both give 123 and
        // compare equal.
        int value1 = (int) (v1 * p);
        int value2 = (int) (v2 * p);

        if (value1 > value2) {
            return 1;
        } else if (value1 < value2) {
            return -1;
        } else {
            return 0;
        }
    }
}
