/*
 * Zego SDK video filter that passes each camera texture through an optional face renderer and
 * hands the result, or the untouched texture, to the SDK client. allocateAndStart stores the
 * client and creates the rect drawer, onProcessCallback runs once per frame, and stopAndDeAllocate
 * frees the owned texture, framebuffer and drawer and destroys the client. The owned texture and
 * framebuffer are created lazily and rebuilt whenever the frame size changes. The GL calls act on
 * whichever GL context is current on the calling thread.
 */
package com.rendavel.rtc.zego;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;

import androidx.annotation.Nullable;

import com.rendavel.face.interfaces.IFaceRender;
import com.rendavel.rtc.camerakit.callback.OnFirstLocalVideoFrameCallback;
import com.rendavel.rtc.zego.egl.GlRectDrawer;
import com.rendavel.rtc.zego.egl.GlUtil;

import java.nio.ByteBuffer;

public class ZegoVideoFilter extends com.zego.zegoavkit2.videofilter.ZegoVideoFilter {
    private Client client;
    @Nullable
    private IFaceRender faceRender;
    private OnFirstLocalVideoFrameCallback firstFrameCallback;
    private boolean firstFrameReported;
    private int lastWidth;
    private int lastHeight;
    private int textureId;
    private int framebufferId;
    /**
     * Passed to drawRgb so the rendered texture is drawn without any transform.
     */
    private final float[] identityMatrix = new float[]{
            1, 0, 0, 0,
            0, 1, 0, 0,
            0, 0, 1, 0,
            0, 0, 0, 1
    };



    @Override
    protected void allocateAndStart(Client client) {
        this.client = client;
        // Zeroing the stored size makes the first frame count as a size change.
        lastWidth = lastHeight = 0;
        if(rectDrawer == null) rectDrawer = new GlRectDrawer();
    }

    private GlRectDrawer rectDrawer;


    /**
     * Releases and drops the renderer and clears the first-frame state, so a callback set
     * afterwards fires again on the next frame.
     */
    void resetRender() {
        IFaceRender render = faceRender;
        if (render != null) {
            render.release();
            faceRender = null;
        }
        firstFrameCallback = null;
        firstFrameReported = false;
    }

    public void setFaceRender(@Nullable IFaceRender faceRender) {
        this.faceRender = faceRender;
    }

    void setFirstFrameCallback(OnFirstLocalVideoFrameCallback callback) {
        this.firstFrameCallback = callback;
    }

    @Override
    protected void onProcessCallback(int textureId, int width, int height, long l1) {
        // The flag is only set once a callback exists, so a callback registered after frames have
        // started still gets the next frame.
        if (!firstFrameReported) {
            if (firstFrameCallback != null) {
                firstFrameCallback.onFirstLocalVideoFrame(width, height);
                firstFrameReported = true;
            }
        }
        if (null != faceRender && !faceRender.isInitialized()) {
            faceRender.initialize();
        }
        if (null != faceRender && faceRender.isInitialized()) {
            // On a size change the old texture and framebuffer are deleted so the block below
            // recreates them at the new size.
            if (lastWidth != width || lastHeight != height) {
                if(this.textureId != 0){
                    int[] textures = new int[]{this.textureId};
                    GLES20.glDeleteTextures(1, textures, 0);
                    this.textureId = 0;
                }
                if(this.framebufferId != 0){
                    int[] frameBuffers = new int[]{this.framebufferId};
                    GLES20.glDeleteFramebuffers(1, frameBuffers, 0);
                    framebufferId = 0;
                }
                lastWidth = width;
                lastHeight = height;
            }

            if (this.textureId == 0) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
                this.textureId = GlUtil.generateTexture(GLES20.GL_TEXTURE_2D);
                // Null data allocates width by height RGBA storage with undefined contents; that
                // texture is then passed to generateFrameBuffer.
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width,
                        height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);

                this.framebufferId = GlUtil.generateFrameBuffer(this.textureId);
            } else {
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebufferId);
            }
            // This reassigns the parameter, not the field: it now names the renderer's output,
            // which drawRgb draws into the current framebuffer, while this.textureId stays the
            // owned texture that goes to the client.
            textureId = faceRender.renderTexture(textureId, width, height);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            rectDrawer.drawRgb(textureId, identityMatrix, width, height,0, 0,width, height);
            client.onProcessCallback(this.textureId, width, height, l1);
        } else {
            // Without an initialized renderer the incoming texture is passed through unchanged.
            client.onProcessCallback(textureId, width, height, l1);
        }
    }

    @Override
    protected void stopAndDeAllocate() {
        if (this.textureId != 0) {
            int[] textures = new int[]{this.textureId};
            GLES20.glDeleteTextures(1, textures, 0);
            this.textureId = 0;
        }
        if (this.framebufferId != 0) {
            int[] frameBuffers = new int[]{this.framebufferId};
            GLES20.glDeleteFramebuffers(1, frameBuffers, 0);
            framebufferId = 0;
        }
        if (rectDrawer != null) {
            rectDrawer.release();
            rectDrawer = null;
        }
        // The client is nulled, so allocateAndStart must run again before another frame is
        // processed.
        client.destroy();
        client = null;
    }

    @Override
    protected int supportBufferType() {
        return 32;
    }

    @Override
    protected SurfaceTexture getSurfaceTexture() {
        return null;
    }

    @Override
    protected int dequeueInputBuffer(int i, int i1, int i2) {
        return 0;
    }

    @Override
    protected ByteBuffer getInputBuffer(int i) {
        return null;
    }

    @Override
    protected void queueInputBuffer(int i, int i1, int i2, int i3, long l) {
    }
}
