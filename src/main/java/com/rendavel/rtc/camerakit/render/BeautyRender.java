/*
 * Draws camera frames in I420 or NV21 layout with OpenGL ES 2.0 by handing YUV planes to a
 * BeautyProgram. A capture thread calls setFrameSize and then feedData to copy each frame into
 * plane buffers. The GL thread calls createSurface, then changeSurface, then drawFrame to upload
 * and draw those planes. The same object lock guards the buffers, the frame size and the format
 * against both threads. adjustVertices scales the quad so the frame's aspect ratio fits the
 * surface's, either whole or cropped depending on the render mode.
 */
package com.rendavel.rtc.camerakit.render;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.rendavel.rtc.camerakit.capture.CameraLog;
import com.rendavel.rtc.camerakit.capture.PixelFormat;
import com.rendavel.rtc.camerakit.capture.RenderMode;
import com.rendavel.rtc.camerakit.render.interfaces.Render;

import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 针对opengl 的render
 */
class BeautyRender extends Render {

    private final RenderMode renderMode;
    /**
     * Built in drawFrame as projection times view on each draw; neither matrix carries a model
     * transform.
     */
    private float[] mvpMatrix = new float[16];// 总变换矩阵
    // 3D投影矩阵
    private float[] projectionMatrix = new float[16];
    // 摄像机位置朝向的参数矩阵
    private float[] viewMatrix = new float[16];

    private BeautyProgram program;
    /**
     * Written by feedData on the capture thread and read without the lock at the top of drawFrame,
     * so volatile makes the write visible to the GL thread.
     */
    private volatile boolean frameAvailable;
    private int surfaceWidth;
    private int surfaceHeight;
    private int frameWidth;
    private int frameHeight;
    /**
     * Luma byte count, width * height; the chroma plane sizes and offsets in feedData derive from
     * it.
     */
    private int frameSize;
    /**
     * Zero-capacity until setFrameSize runs; drawFrame uses capacity 0 to tell that no size has
     * been set yet.
     */
    private ByteBuffer yBuffer = ByteBuffer.allocate(0);
    private ByteBuffer uBuffer = ByteBuffer.allocate(0);
    private ByteBuffer vBuffer = ByteBuffer.allocate(0);
    private ByteBuffer nv21Buffer = ByteBuffer.allocate(0);
    private PixelFormat pixelFormat = PixelFormat.I420;
    /**
     * Set only by changeSurface, so feedData drops every frame until the GL surface has a size.
     */
    private boolean surfaceReady = false;
    private int rotation = 0;

    BeautyRender(RenderMode renderMode) {
        // The superclass receives the argument as passed, which may be null; only this class
        // substitutes FILL_PARENT.
        super(renderMode);
        if (renderMode == null) {
            renderMode = RenderMode.FILL_PARENT;
        }
        this.renderMode = renderMode;
    }

    /**
     * 按比例拉伸
     */
    private void adjustVertices(int frameWidth, int frameHeight) {
        // Before changeSurface both are zero, and there is no ratio to match yet; changeSurface
        // calls this again once they are known.
        if (surfaceWidth <= 0 || surfaceHeight <= 0) {
            return;
        }

        // 等比拉伸配置
        float wh = surfaceHeight * 1.0F / surfaceWidth;   // 窗口的宽比
        float fwh = frameHeight * 1.0F / frameWidth; // 图像的宽比
        // Example: surface 1080x1920 gives wh 1.778 and frame 640x480 gives fwh 0.75, so the final
        // else branch runs.
        if (wh == fwh) {
            program.setVertices(BeautyProgram.FULL_SCREEN_VERTICES);
        } else if (wh < fwh) {
            // The frame is relatively taller, so WRAP_CONTENT narrows x to ±wh/fwh to show it
            // whole, while FILL_PARENT stretches y beyond ±1 so it fills the width and is cropped
            // top and bottom.
            if (RenderMode.WRAP_CONTENT == renderMode) {
                float s = wh / fwh;
                float[] vertices = {-1 * s, -1, s, -1, -1 * s, 1, s, 1};
                program.setVertices(vertices);
            } else if (RenderMode.FILL_PARENT == renderMode) {
                float s = fwh / wh;
                float[] vertices = {-1, -1 * s, 1, -1 * s, -1, s, 1, s};
                program.setVertices(vertices);

            } else {
                CameraLog.warn("createBuffers: render mode not supported:" + renderMode);
            }
        } else {
            if (RenderMode.WRAP_CONTENT == renderMode) {
                // With the 1080x1920 and 640x480 example, WRAP_CONTENT gives s = 0.42 (letterboxed
                // vertically), while FILL_PARENT gives s = 2.37 so x spans ±2.37 and the sides are
                // cropped.
                float s = fwh / wh;
                float[] vertices = {-1, -1 * s, 1, -1 * s, -1, s, 1, s};
                program.setVertices(vertices);
            } else if (RenderMode.FILL_PARENT == renderMode) {
                float s = wh / fwh;
                float[] vertices = {-1 * s, -1, s, -1, -1 * s, 1, s, 1};
                program.setVertices(vertices);
            } else {
                CameraLog.verbose("createBuffers: render mode not supported: " + renderMode);
            }
        }

    }

    void feedData(byte[] data, PixelFormat pixelFormat, int rotation) {

        synchronized (this) {
            if (surfaceReady) {
                frameAvailable = true;
                this.rotation = rotation;
                this.pixelFormat = pixelFormat;
                // I420 keeps three planes in a row: for 640x480, Y is 307200 bytes at 0, U is
                // 76800 at 307200, and V is 76800 at 384000. data must hold frameSize * 3 / 2
                // bytes, or put throws.
                if (PixelFormat.I420 == pixelFormat) {
                    yBuffer.clear();
                    uBuffer.clear();
                    vBuffer.clear();
                    yBuffer.put(data, 0, frameSize);
                    uBuffer.put(data, frameSize, frameSize / 4);
                    vBuffer.put(data, frameSize * 5 / 4, frameSize / 4);
                } else if (PixelFormat.NV21 == pixelFormat) {
                    yBuffer.clear();
                    nv21Buffer.clear();
                    yBuffer.put(data, 0, frameSize);
                    nv21Buffer.put(data, frameSize, frameSize / 2);
                } else {
                    CameraLog.verbose("feedData: pixel format not supported");
                }
            }
        }
    }

    @Override
    public void drawFrame(GL10 gl) {
        // Unlocked fast path that skips the draw until the first frame arrives.
        if (!frameAvailable) {
            return;
        }
        // This code is the format selector passed to program.draw; -1 skips the draw but the clear
        // still runs.
        int ret = -1; // 0 for yuv ; 2 for nv21
        synchronized (this) {
            // Buffer positions are reset to 0 because feedData's put leaves them at the end of the
            // data.
            if (yBuffer.capacity() > 0) {
                yBuffer.position(0);
            } else {
                return;
            }
            if (PixelFormat.I420 == pixelFormat) {
                uBuffer.position(0);
                vBuffer.position(0);
                program.updateI420(yBuffer, uBuffer, vBuffer, frameWidth, frameHeight);
                ret = 0;
            } else if (PixelFormat.NV21 == pixelFormat) {
                nv21Buffer.position(0);
                program.updateNv21(yBuffer, nv21Buffer, frameWidth, frameHeight);
                ret = 2;
            } else {
                ret = -1;
                CameraLog.verbose("onDrawFrame: pixel format not supported: " + pixelFormat);
            }
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, viewMatrix, 0);
            if (-1 != ret) {
                try {
                    program.draw(mvpMatrix, ret, rotation);
                } catch (Throwable e) {
                    CameraLog.error("onDrawFrame: draw texture error", e);
                }
            }
        }
    }

    @Override
    public void changeSurface(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height); // 设置OpenGL场景的大小
        surfaceWidth = width;
        surfaceHeight = height;

        // 设置投影矩阵
        float ratio = (float) surfaceWidth / surfaceHeight;
        // 设置透视投影
        Matrix.frustumM(projectionMatrix, 0, -ratio, ratio, -1, 1, 3, 7);

        // 设置相机位置
        Matrix.setLookAtM(viewMatrix, 0, 0f, 0f, -3f, 0f, 0f, 0f, 1f, 0f, 0.0f);

        // Refits the quad to the new surface using the last known frame size.
        if (frameWidth > 0 && frameHeight > 0) {
            adjustVertices(frameWidth, frameHeight);
        }
        surfaceReady = true;
        CameraLog.info("onSurfaceChanged: width: " + width + " * height: " + height);
    }

    @Override
    public void createSurface(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
        // The program is created here because this callback runs on the GL thread with a context
        // current, ahead of changeSurface and drawFrame.
        program = new BeautyProgram();
    }

    void setFrameSize(int width, int height) {
        if (width <= 0 || height <= 0) {
            return;
        }
        // Called with the new dimensions before frameWidth and frameHeight are updated below.
        adjustVertices(width, height);
        // new buffer
        if (width != frameWidth || height != frameHeight) {
            // Despite the name this is one quarter of the frame, the size of each I420 chroma
            // plane.
            int halfFrameSize = width * height / 4;
            // The new sizes and buffers are swapped in under the same lock that feedData and
            // drawFrame hold.
            synchronized (this) {
                frameWidth = width;
                frameHeight = height;
                frameSize = width * height;
                yBuffer = ByteBuffer.allocate(frameSize);
                uBuffer = ByteBuffer.allocate(halfFrameSize);
                vBuffer = ByteBuffer.allocate(halfFrameSize);
                // NV21 chroma holds the quarter-size U and V interleaved, so it is twice
                // halfFrameSize.
                nv21Buffer = ByteBuffer.allocate(halfFrameSize * 2);
            }
        }
    }
}
