// Stand-in for the Agora RTC SDK 4.x video frames (io.agora.rtc:full-sdk, package io.agora.base), plain Java
// buffers in place of the SDK's native-backed ones. Only the members this app calls.
package io.agora.base;

import java.nio.ByteBuffer;

public class JavaI420Buffer implements VideoFrame.Buffer {
    private final int width;
    private final int height;
    private final ByteBuffer dataY;
    private final ByteBuffer dataU;
    private final ByteBuffer dataV;

    private JavaI420Buffer(int width, int height) {
        this.width = width;
        this.height = height;
        int chromaSize = ((width + 1) / 2) * ((height + 1) / 2);
        this.dataY = ByteBuffer.allocateDirect(width * height);
        this.dataU = ByteBuffer.allocateDirect(chromaSize);
        this.dataV = ByteBuffer.allocateDirect(chromaSize);
    }

    public static JavaI420Buffer allocate(int width, int height) {
        return new JavaI420Buffer(width, height);
    }

    public ByteBuffer getDataY() { return dataY; }
    public ByteBuffer getDataU() { return dataU; }
    public ByteBuffer getDataV() { return dataV; }
    @Override public int getWidth() { return width; }
    @Override public int getHeight() { return height; }
    @Override public void release() {}
}
