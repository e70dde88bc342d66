/*
 * Declares an empty helper class with only a no-argument constructor.
 */
package com.obvalia.network.data;

public class HttpCodeHelper {
    public HttpCodeHelper() {

    }
}
