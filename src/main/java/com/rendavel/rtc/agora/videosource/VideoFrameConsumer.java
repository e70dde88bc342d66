/*
 * Sits between the camera and the SDK consumer, running each frame through the optional face
 * renderer before forwarding it. Byte-array frames are handed to the renderer and then forwarded
 * as the same array. Texture frames are read back into a new NV21 array, except the first one
 * after construction or reset, which only initializes the renderer.
 */
package com.rendavel.rtc.agora.videosource;

import androidx.annotation.Nullable;

import com.rendavel.face.interfaces.IFaceRender;

import io.agora.rtc.mediaio.IVideoFrameConsumer;
import io.agora.rtc.mediaio.MediaIO;

import java.nio.ByteBuffer;

public class VideoFrameConsumer implements IVideoFrameConsumer {

    private final IVideoFrameConsumer consumer;
    @Nullable
    private final IFaceRender faceRender;
    private boolean firstFrameReported;

    public VideoFrameConsumer(IVideoFrameConsumer consumer, @Nullable IFaceRender faceRender) {
        this.consumer = consumer;
        this.faceRender = faceRender;
    }


    /**
     * Called on stop so the next texture frame is treated as the first again.
     */
    public void reset() {
        firstFrameReported = false;
    }


    @Override
    public void consumeByteArrayFrame(byte[] data, int format, int width, int height, int rotation, long timestamp) {
        if (faceRender != null) {
            faceRender.processFrame(data, width, height, rotation, 1);
        }
        consumer.consumeByteArrayFrame(data, format, width, height, rotation, timestamp);
    }

    @Override
    public void consumeByteBufferFrame(ByteBuffer buffer, int format, int width, int height, int rotation, long timestamp) {

    }

    @Override
    public void consumeTextureFrame(int textureId, int format, int width, int height, int rotation, long timestamp, float[] matrix) {
        if (firstFrameReported) {
            // NV21 takes 12 bits per pixel, so a 640x480 frame gives 640*480*3/2 = 460800 bytes;
            // without a renderer the array stays zero-filled.
            byte[] nv21 = new byte[width * height * 3 / 2];
            if (faceRender != null) {
                faceRender.readPixels(textureId, width, height, 0, nv21);
            }
            consumer.consumeByteArrayFrame(nv21, MediaIO.PixelFormat.NV21.intValue(), width, height, rotation, timestamp);
        } else {
            // The first texture frame only initializes the renderer and is not forwarded
            if (faceRender != null) {
                faceRender.initialize();
            }
            firstFrameReported = true;
        }

    }
}
