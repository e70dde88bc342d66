/*
 * Receives a named collected-data event with an integer value and a Param.
 */
package com.rendavel.rtc.rtc;

import com.obvalia.log.Param;

public interface OnDataCollectedCallback {
    void onDataCollected(String eventName, int value, Param param);
}
