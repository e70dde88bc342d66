/*
 * Holds the Registration interface, which has no members and is implemented by the numbered
 * manager classes.
 */
package com.rendavel.web.backwork;

final class WebAssetsRegistrations {
    interface Registration {
    }
}
