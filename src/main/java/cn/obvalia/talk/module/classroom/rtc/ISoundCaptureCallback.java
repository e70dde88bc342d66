/*
 * Receives keyed capture events and supplies a capture state the engine reads.
 */
package cn.obvalia.talk.module.classroom.rtc;

public interface ISoundCaptureCallback {
    public void onCaptureEvent(String key, int value);

    public int getCaptureState();
}
