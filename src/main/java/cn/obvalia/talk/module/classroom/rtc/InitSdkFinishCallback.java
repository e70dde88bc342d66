/*
 * Receives a single flag saying whether RTCEngine.initSdk succeeded.
 */
package cn.obvalia.talk.module.classroom.rtc;

public interface InitSdkFinishCallback {
    void onInitFinished(boolean isSuccess);
}
