/*
 * Enum with two constants and no fields or methods.
 */
package com.obvalia.network;

public enum NetlibEventType {
    kEventAuthFail,
    kVisitorAuthFail
}
