/*
 * Reports the size of the first local frame; IVideoSourceWrapper exposes one of these.
 */
package cn.obvalia.talk.module.classroom.rtc;

public interface OnFirstLocalVideoFrameCallback {
    void onFirstLocalVideoFrame(int width, int height);
}
