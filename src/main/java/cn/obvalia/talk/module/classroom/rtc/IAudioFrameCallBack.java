/*
 * Receives recorded frame bytes that BaseRTCEngine.dispatchRecordFrame forwards.
 */
package cn.obvalia.talk.module.classroom.rtc;

public interface IAudioFrameCallBack {
    public void onRecordFrame(byte[] data, int offset, int displacement, int maxVol, int minVol);
}
