/*
 * Holds global, mutable engine and source ids, both set to -1 until code assigns them.
 */
package cn.obvalia.talk.module.classroom.rtc;

public class RTCConstants {
    public static int selectedEngineId = -1;
    public static int selectedSourceId = -1;

}
