/*
 * Agora texture camera that routes every frame through the beauty renderer. onInitialize wraps the
 * consumer from the SDK, together with the renderer, in a VideoFrameConsumer and hands that
 * wrapper to the superclass, so frames the superclass produces pass through it. Any Throwable
 * raised while initializing or starting is caught and reported to the failure callback, and the
 * method then returns false. onStop resets the wrapper's first-frame state, calls the renderer and
 * clears the failure callback.
 */
package cn.obvalia.talk.module.classroom.faceunity;

import android.content.Context;

import cn.obvalia.talk.module.classroom.camerakit.capture.CaptureParams;
import cn.obvalia.talk.module.classroom.rtc.IVideoSourceWrapper;
import cn.obvalia.talk.module.classroom.rtc.OnFirstLocalVideoFrameCallback;

import com.faceunity.render.FURenderer;

import io.agora.rtc.mediaio.AgoraTextureCamera;
import io.agora.rtc.mediaio.IVideoFrameConsumer;
import io.agora.rtc.mediaio.MediaIO;

public class TextureCamera extends AgoraTextureCamera implements IVideoSourceWrapper {
    /**
     * Holds the VideoFrameConsumer wrapper, not the consumer passed to onInitialize.
     */
    private IVideoFrameConsumer consumer;
    private FURenderer renderer;
    private OpenCameraFailureCallback failureCallback;

    public TextureCamera(Context context, int width, int height, FURenderer fuRenderer) {
        super(context, width, height);
        this.renderer = fuRenderer;
    }

    private void reportError(Throwable ex) {
        OpenCameraFailureCallback failureCallback = this.failureCallback;
        if (null != failureCallback) {
            failureCallback.onOpenCameraFailure(ex);
        }
    }

    @Override
    public FURenderer getFURenderer() {
        return renderer;
    }

    public void setFailureCallback(OpenCameraFailureCallback failureCallback) {
        this.failureCallback = failureCallback;
    }

    @Override
    public int getBufferType() {
        return MediaIO.BufferType.BYTE_ARRAY.intValue();
    }

    @Override
    public synchronized boolean onInitialize(IVideoFrameConsumer iVideoFrameConsumer) {
        this.consumer = new VideoFrameConsumer(iVideoFrameConsumer, renderer);
        boolean result = false;
        try {
            // Any Throwable, errors included, is caught here, so the SDK sees false rather than an
            // exception.
            result = super.onInitialize(consumer);
        } catch (Throwable ex) {
            reportError(ex);
        }
        return result;
    }

    @Override
    public boolean onStart() {
        boolean result = false;
        try {
            result = super.onStart();
        } catch (Throwable ex) {
            reportError(ex);
        }

        return result;
    }

    @Override
    public void onStop() {
        super.onStop();
        IVideoFrameConsumer consumer = this.consumer;
        if (consumer instanceof VideoFrameConsumer) {
            ((VideoFrameConsumer) consumer).reset();
        }
        renderer.T();
        this.failureCallback = null;
    }

    /**
     * This source keeps no first-frame callback or capture parameters, so both of these getters
     * return null.
     */
    @Override
    public OnFirstLocalVideoFrameCallback getLocalVideoFrameCallback() {
        return null;
    }

    @Override
    public CaptureParams getCaptureParams() {
        return null;
    }

    @Override
    public OpenCameraFailureCallback getOpenCameraFailureCallback() {
        return failureCallback;
    }
}
