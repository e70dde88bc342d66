/*
 * Forwards copies of Umeng events to TKLog, either with an IndexParam and null in the third slot
 * or with a params map.
 */
package com.obvalia.data;

import com.obvalia.log.TKLog;
import com.obvalia.log.model.IndexParam;

import java.util.Map;

class UmengTransmit {

    public static void transmitIndex(String eventId, String value, IndexParam indexParam) {
        TKLog.reportEventFull(eventId, value, null, indexParam);
    }

    public static void transmitMap(String eventId, String value, Map params) {
        TKLog.reportEventWithMap(eventId, value, params);
    }
}
