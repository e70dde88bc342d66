/*
 * Result callback: onSuccess carries a Param, onError a domain, message and code.
 */
package com.rendavel.rtc.callback;

import com.obvalia.log.Param;

public interface RtcCallback {
    void onSuccess(Param param);

    void onError(String domain, String message, int code);
}
