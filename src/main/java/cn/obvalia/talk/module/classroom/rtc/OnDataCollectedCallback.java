/*
 * Receives one collected event: a component name, an event code and a Param payload.
 */
package cn.obvalia.talk.module.classroom.rtc;

import com.obvalia.log.Param;

public interface OnDataCollectedCallback {
    void onDataCollected(String component, int event, Param data);
}
