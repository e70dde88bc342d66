/*
 * Helpers for the cache module: null checks, hashing keys into disk-safe names, and reading whole
 * streams and closing them quietly.
 */
package com.obvalia.task_cache.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * <p>描述：缓存工具</p>
 */
public class Utilities {

    /**
     * Returns its argument unchanged, so it can wrap an expression inline.
     */
    public static <T> T checkNotNull(T t, String message) {
        if (t == null) {
            throw new NullPointerException(message);
        }
        return t;
    }

    /**
     * Disk entry names allow only [a-z0-9_-], so the key is stored under its md5 hex.
     */
    public static String toCacheKey(String key) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest(key.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder(hash.length * 2);
            // b & 0xff turns a signed byte such as -1 into 255, so each byte gives exactly two hex
            // digits and the 16-byte digest gives a 32-character name.
            for (byte b : hash) {
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // Without MD5 the key falls back to its hashCode in decimal, which can begin with a
            // minus sign.
            return String.valueOf(key.hashCode());
        }
    }

    /**
     * Reads until end of stream but does not close it; the caller owns the stream and can release
     * it with close.
     */
    public static byte[] readBytes(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = is.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }

    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
