/*
 * Decodes a hexadecimal string into bytes, two characters per byte with the high nibble first;
 * upper and lower case digits are both accepted.
 */
package com.obvalia.network.util;

public class Hex {
    public static byte[] decode(String str) throws Exception {
        return decodeChars(str.toCharArray());
    }

    private static byte[] decodeChars(char[] str) throws Exception {
        int len = str.length;
        // Odd length is rejected before any allocation; an empty string yields an empty array.
        if ((len & 1) != 0) {
            throw new Exception("Odd number of characters.");
        } else {
            byte[] out = new byte[len >> 1];

            int i;
            int j;
            for(i = 0; i < len; ++i) {
                j = digitOf(str[i], i) << 4;
                ++i;
                j |= digitOf(str[i], i);
                // After the second increment i is odd, so i >> 1 is the pair index: "1f" is stored
                // at i = 1 into out[0] as 0x1f.
                out[i >> 1] = (byte)(j & 255);
            }

            return out;
        }
    }

    private static int digitOf(char chr, int idx) throws Exception {
        int r = Character.digit(chr, 16);
        if (r == -1) {
            throw new Exception("Illegal hexadecimal character " + chr + " at index " + idx);
        } else {
            return r;
        }
    }
}
