/*
 * Receives statistics as a Param, and errors as a string code with a message and an int.
 */
package cn.obvalia.talk.module.classroom.rtc;

import com.obvalia.log.Param;

public interface RtcCallback {
    void onStatistics(Param data);
    void onError(String code, String msg, int act);
}
