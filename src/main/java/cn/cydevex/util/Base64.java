/*
 * Decodes standard Base64 text to bytes with a lookup table and a bit accumulator. Characters
 * outside the alphabet, including '=' padding, are skipped rather than rejected.
 */
package cn.cydevex.util;

import com.obvalia.utils.LogEx;

import java.util.Arrays;

public class Base64 {

    /**
     * Maps each byte value to its 6-bit digit, or to -1 for anything not in the alphabet.
     */
    private static final byte[] DECODE_TABLE = new byte[256];

    static {
        Arrays.fill(DECODE_TABLE, (byte) -1);
        for (int i = 'A'; i <= 'Z'; i++) {
            DECODE_TABLE[i] = (byte) (i - 'A');
        }
        for (int i = 'a'; i <= 'z'; i++) {
            DECODE_TABLE[i] = (byte) (i - 'a' + 26);
        }
        for (int i = '0'; i <= '9'; i++) {
            DECODE_TABLE[i] = (byte) (i - '0' + 52);
        }
        DECODE_TABLE['+'] = 62;
        DECODE_TABLE['/'] = 63;
    }

    private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();

    public static byte[] decode(String str) {
        byte[] buffer = str.getBytes();

        // 计算预期的解码后长度
        int resultLength = (((buffer.length + 3) / 4) * 3);
        // Example: 8 characters ending in one '=' give (11 / 4) * 3 = 6, minus 1, so 5 bytes.
        if (buffer.length > 0 && buffer[buffer.length - 1] == '=') {
            resultLength--;
        }
        if (buffer.length > 1 && buffer[buffer.length - 2] == '=') {
            resultLength--;
        }
        byte[] result = new byte[resultLength];
        int count = 0;
        int buffSize = 0;
        int buffValue = 0;

        for (byte b : buffer) {
            int i = b & 0xFF; // 转换为无符号
            byte decodedByte = DECODE_TABLE[i];
            if (decodedByte < 0) {
                continue; // 跳过非base64字符
            }

            // 拼接4个6位的值得到3个8位的字节
            buffValue = (buffValue << 6) | decodedByte;
            buffSize += 6;

            // Pending bits cycle 6, 4, 2, 0, so a byte is emitted for the 2nd, 3rd and 4th of
            // every four characters. Bits shifted out of the top of buffValue are never read.
            if (buffSize >= 8) {
                buffSize -= 8;
                result[count++] = (byte) ((buffValue >> buffSize) & 0xFF);
            }
        }

        // Skipped characters or missing padding make count differ from the array length; the array
        // is then trimmed to the decoded byte count.
        if (count != result.length) {
            LogEx.w("miscalculated data length");
            result = Arrays.copyOf(result, count);
        }

        return result;
    }
}
