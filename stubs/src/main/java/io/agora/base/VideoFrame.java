// Stand-in for the Agora RTC SDK 4.x video frames (io.agora.rtc:full-sdk, package io.agora.base), plain Java
// buffers in place of the SDK's native-backed ones. Only the members this app calls.
package io.agora.base;

import android.graphics.Matrix;

public class VideoFrame {
    public interface Buffer {
        int getWidth();
        int getHeight();
        void release();
    }

    public interface TextureBuffer extends Buffer {
        enum Type { OES, RGB }

        Type getType();
        int getTextureId();
        Matrix getTransformMatrix();
        Object getEglBaseContext();
    }

    private Buffer buffer;
    private int rotation;
    private long timestampNs;

    public VideoFrame(Buffer buffer, int rotation, long timestampNs) {
        this.buffer = buffer;
        this.rotation = rotation;
        this.timestampNs = timestampNs;
    }

    public Buffer getBuffer() { return buffer; }
    public int getRotation() { return rotation; }
    public long getTimestampNs() { return timestampNs; }

    public void replaceBuffer(Buffer buffer, int rotation, long timestampNs) {
        this.buffer = buffer;
        this.rotation = rotation;
        this.timestampNs = timestampNs;
    }
}
