/*
 * Requested screen orientation for a web page, where DEFAULT requests no override.
 */
package com.obvalia.web.ui;

public enum ScreenOrientation {
    DEFAULT,
    VERTICAL,
    HORIZONTAL,
}
