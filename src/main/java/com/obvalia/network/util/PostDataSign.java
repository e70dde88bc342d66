/*
 * Loads the native post-data-crypto library when the class initialises and exposes its native
 * signing function for byte arrays.
 */
package com.obvalia.network.util;

public class PostDataSign {
    static {
        System.loadLibrary("post-data-crypto");
    }

    public static native String postDataSign(byte[] data);
}
