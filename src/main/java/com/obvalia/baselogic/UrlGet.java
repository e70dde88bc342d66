/*
 * Declares a single getter that returns a URL string.
 */
package com.obvalia.baselogic;

public interface UrlGet {
    String getUrl();
}
