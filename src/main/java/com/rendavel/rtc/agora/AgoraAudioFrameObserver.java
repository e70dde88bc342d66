/*
 * Connects the Agora SDK's raw audio observer to the app's audio frame callback: recorded frames
 * are copied into a fresh byte array and forwarded, while the other frame hooks return false and
 * the audio-params getters return null. The engine reference is fixed at construction, and its
 * options and callback are checked again on each frame.
 */
package com.rendavel.rtc.agora;

import io.agora.rtc2.Constants;
import io.agora.rtc2.IAudioFrameObserver;
import io.agora.rtc2.audio.AudioParams;

import java.nio.ByteBuffer;

public class AgoraAudioFrameObserver implements IAudioFrameObserver{
    private final RTCEngineAgora engine;
    public AgoraAudioFrameObserver(RTCEngineAgora engine) {
        super();
        this.engine = engine;
    }
    @Override
    public boolean onRecordAudioFrame(String s, int i, int i1, int i2, int i3, int i4, ByteBuffer byteBuffer, long l, int i5) {
        // The copy happens only when the engine, its options and the callback are all present;
        // otherwise the frame is skipped, but true is still returned.
        if(engine != null && engine.engineOptions != null && engine.engineOptions.getAudioFrameCallBack() != null){
            // remaining() sizes the copy from the buffer's position to its limit, and get()
            // advances that position, so this read consumes the frame.
            int length = byteBuffer.remaining();
            byte[] bytes = new byte[length];
            byteBuffer.get(bytes, 0, length);
            // The callback receives its own array, which it may keep after the SDK reuses
            // byteBuffer, plus i1 to i4 unchanged.
            engine.engineOptions.getAudioFrameCallBack().onAudioFrame(bytes, i1, i2, i3, i4);
        }
        return true;
    }

    @Override
    public boolean onPlaybackAudioFrame(String s, int i, int i1, int i2, int i3, int i4, ByteBuffer byteBuffer, long l,
                                        int i5) {
        return false;
    }

    @Override
    public boolean onMixedAudioFrame(String s, int i, int i1, int i2, int i3, int i4, ByteBuffer byteBuffer, long l,
                                     int i5) {
        return false;
    }

    @Override
    public boolean onEarMonitoringAudioFrame(int i, int i1, int i2, int i3, int i4, ByteBuffer byteBuffer, long l,
                                             int i5) {
        return false;
    }

    @Override
    public boolean onPlaybackAudioFrameBeforeMixing(String s, int i, int i1, int i2, int i3, int i4, int i5, ByteBuffer byteBuffer,
                                                    long l, int i6, int i7) {
        return false;
    }

    @Override
    public int getObservedAudioFramePosition() {
        // Requests the record frame position from the SDK.
        return Constants.POSITION_RECORD;
    }

    @Override
    public AudioParams getRecordAudioParams() {
        return null;
    }

    @Override
    public AudioParams getPlaybackAudioParams() {
        return null;
    }

    @Override
    public AudioParams getMixedAudioParams() {
        return null;
    }

    @Override
    public AudioParams getEarMonitoringAudioParams() {
        return null;
    }
}
