/*
 * Sits between the Agora camera and the real Agora consumer. Byte-array frames are shown to the
 * renderer and then passed on with their original format. Texture frames are handed to the
 * renderer along with a fresh buffer, and that buffer is forwarded as an NV21 byte array.
 * ByteBuffer frames are ignored.
 */
package cn.obvalia.talk.module.classroom.faceunity;

import com.faceunity.render.FURenderer;

import io.agora.rtc.mediaio.IVideoFrameConsumer;
import io.agora.rtc.mediaio.MediaIO;

import java.nio.ByteBuffer;

public class VideoFrameConsumer implements IVideoFrameConsumer {
    private IVideoFrameConsumer agoraConsumer;
    private FURenderer renderer;
    /**
     * False until the first texture frame arrives, and that frame is not forwarded. reset clears
     * the flag, so the next first frame is held back again.
     */
    private boolean skipFirstFrame;

    public VideoFrameConsumer(IVideoFrameConsumer iVideoFrameConsumer, FURenderer fuRenderer) {
        this.agoraConsumer = iVideoFrameConsumer;
        this.renderer = fuRenderer;
    }

    public void reset() {
        this.skipFirstFrame = false;
    }

    @Override
    public void consumeByteBufferFrame(ByteBuffer byteBuffer, int format, int width, int height, int rotation, long timestamp) {
        //not supported yet
    }

    @Override
    public void consumeByteArrayFrame(byte[] bytes, int format, int width, int height, int rotation, long timestamp) {
        renderer.X(bytes, width, height, rotation, 1);

        agoraConsumer.consumeByteArrayFrame(bytes, format, width, height, rotation, timestamp);
    }

    @Override
    public void consumeTextureFrame(int texId, int format, int width, int height, int rotation, long timestamp, float[] mtx) {
        if (skipFirstFrame) {
            // NV21 uses 12 bits per pixel; for example, 640x480 gives 640*480*3/2 = 460800 bytes.
            byte[] data = new byte[width * height * 3 / 2];
            renderer.W(texId, width, height, 0, data);
            agoraConsumer.consumeByteArrayFrame(data, MediaIO.PixelFormat.NV21.intValue(), width, height, rotation, timestamp);
        } else {
            renderer.f0();
            skipFirstFrame = true;
        }
    }
}
