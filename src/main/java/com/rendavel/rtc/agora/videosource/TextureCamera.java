/*
 * Wraps the Agora texture camera so captured frames pass through an optional face renderer before
 * reaching the SDK, and so start or initialization errors go to a registered failure callback
 * instead of propagating. onInitialize wraps the SDK consumer in a VideoFrameConsumer built with
 * the face renderer held at that moment, so setFaceRender must come before initialization to take
 * effect. onStop resets that wrapper, releases the renderer and clears the failure callback, so
 * the callback must be set again before the next start.
 */
package com.rendavel.rtc.agora.videosource;

import android.content.Context;

import androidx.annotation.Nullable;

import com.rendavel.face.interfaces.IFaceRender;
import com.rendavel.rtc.camerakit.callback.CameraFrameCallBackWrapper;
import com.rendavel.rtc.camerakit.callback.OnFirstLocalVideoFrameCallback;
import com.rendavel.rtc.camerakit.callback.OpenCameraFailureCallback;
import com.rendavel.rtc.rtc.videosource.IFaceRenderWrapper;
import com.rendavel.rtc.rtc.videosource.IRtcVideoSource;

import io.agora.rtc.mediaio.AgoraTextureCamera;
import io.agora.rtc.mediaio.IVideoFrameConsumer;
import io.agora.rtc.mediaio.MediaIO;

public class TextureCamera extends AgoraTextureCamera implements IRtcVideoSource, IFaceRenderWrapper, CameraFrameCallBackWrapper {

    public TextureCamera(Context context, int width, int height) {
        super(context, width, height);
    }

    @Nullable
    private IFaceRender faceRender;
    private IVideoFrameConsumer frameConsumer;
    private OpenCameraFailureCallback failureCallback;

    @Override
    public boolean onStart() {
        boolean started;
        // Any Throwable from the camera start is reported to the failure callback and turned into
        // a false result rather than thrown.
        try {
            started = super.onStart();
        } catch (Throwable e) {
            notifyOpenFailure(e);
            started = false;
        }
        return started;
    }
    @Override
    public synchronized boolean onInitialize(IVideoFrameConsumer consumer) {
        // The wrapper captures faceRender now, so later calls to setFaceRender do not reach this
        // consumer until the next initialization.
        frameConsumer = new VideoFrameConsumer(consumer, faceRender);
        boolean isAgoraInit = false;
        try {
            isAgoraInit = super.onInitialize(frameConsumer);
        } catch (Throwable e) {
            notifyOpenFailure(e);
        }
        return isAgoraInit;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Resetting the wrapper makes the next texture frame after a restart initialize the
        // renderer again.
        if (frameConsumer instanceof VideoFrameConsumer) {
            ((VideoFrameConsumer) frameConsumer).reset();
        }
        // The renderer is released but the reference is kept, so getFaceRender still returns it
        // after stopping.
        IFaceRender render = faceRender;
        if (render != null) {
            render.release();
        }
        failureCallback = null;
    }

    private void notifyOpenFailure(Throwable e) {
        OpenCameraFailureCallback callback = failureCallback;
        if (callback != null) {
            callback.onOpenCameraFailure(e);
        }
    }

    @Override
    public int getBufferType() {
        return MediaIO.BufferType.BYTE_ARRAY.intValue();
    }

    @Nullable
    @Override
    public OnFirstLocalVideoFrameCallback getFirstFrameCallback() {
        return null;
    }

    @Override
    public void setMirrored(boolean mirrored) {

    }

    @Override
    public void setOrientation(int rotation) {

    }

    @Nullable
    @Override
    public IFaceRender getFaceRender() {
        return faceRender;
    }

    @Override
    public void setFaceRender(@Nullable IFaceRender faceRender) {
        this.faceRender = faceRender;
    }

    @Override
    public OpenCameraFailureCallback getOpenFailureCallback() {
        return failureCallback;
    }

    @Override
    public void setOpenFailureCallback(OpenCameraFailureCallback openFailureCallback) {
        this.failureCallback = openFailureCallback;
    }
}
