/*
 * Declares per-device native switches for audio, video, recording and screen sharing, plus a level
 * and a tip per id. It also has a list-apply call that reports through an RtcCallback.
 */
package cn.obvalia.talk.module.classroom.bridge.callback;

import cn.obvalia.talk.module.classroom.rtc.RtcCallback;

import org.json.JSONArray;

/**
 * 新增的功能
 */
public interface OptionalFunctionCallback {

    void applyOptionalList(JSONArray list, RtcCallback callback);

    void setOptionalLevel(long optional, int level);

    void setOptionalTip(long deviceId, String name);

    void setAudioEnabled(long deviceId, boolean enabled);

    void setVideoEnabled(long optional, boolean enabled);

    void setRecordEnabled(long deviceId, boolean enabled);

    void setScreenShare(long deviceId, boolean enabled);

}
