/*
 * Marker interface with no methods; it declares only the type.
 */
package com.rendavel.rtc.callback;

public interface CaptureScreenCallback {
}
