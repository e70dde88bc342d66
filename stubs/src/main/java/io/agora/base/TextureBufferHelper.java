// Stand-in for the Agora RTC SDK 4.x video frames (io.agora.rtc:full-sdk, package io.agora.base), plain Java
// buffers in place of the SDK's native-backed ones. Only the members this app calls.
// A texture helper runs GL work on its own thread in the SDK; here the work runs on the caller's thread,
// and a wrapped texture is a plain holder of its id and matrix.
package io.agora.base;

import android.graphics.Matrix;

import java.util.concurrent.Callable;

public class TextureBufferHelper {
    private final Object eglContext;

    private TextureBufferHelper(Object eglContext) {
        this.eglContext = eglContext;
    }

    public static TextureBufferHelper create(String threadName, Object sharedContext) {
        return new TextureBufferHelper(sharedContext);
    }

    public <V> V invoke(Callable<V> callable) {
        try {
            return callable.call();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void dispose() {
    }

    public VideoFrame.TextureBuffer wrapTextureBuffer(int width, int height, VideoFrame.TextureBuffer.Type type,
                                                      int textureId, Matrix transformMatrix) {
        return new VideoFrame.TextureBuffer() {
            @Override public Type getType() { return type; }
            @Override public int getTextureId() { return textureId; }
            @Override public Matrix getTransformMatrix() { return transformMatrix; }
            @Override public Object getEglBaseContext() { return eglContext; }
            @Override public int getWidth() { return width; }
            @Override public int getHeight() { return height; }
            @Override public void release() {}
        };
    }
}
