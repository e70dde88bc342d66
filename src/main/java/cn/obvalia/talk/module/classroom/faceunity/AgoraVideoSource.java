/*
 * Feeds camera frames to an Agora video consumer as byte arrays. The Agora SDK hands over a
 * consumer in onInitialize, onStart opens the camera through the base class, and each captured
 * frame arrives in onFrame. onFrame passes the frame, with the current front-camera and mirror
 * flags, to deliverByteArrayFrame. onStop and onReleased clear the consumer, so later frames are
 * dropped by the null check in deliverByteArrayFrame. The static method is public, so callers
 * holding their own consumer can use it directly.
 */
package cn.obvalia.talk.module.classroom.faceunity;

import android.content.Context;

import cn.obvalia.talk.module.classroom.camerakit.capture.CameraEngine;
import cn.obvalia.talk.module.classroom.camerakit.capture.CameraLog;
import cn.obvalia.talk.module.classroom.camerakit.capture.PixelFormat;
import cn.obvalia.talk.module.classroom.rtc.IVideoSourceWrapper;

import io.agora.rtc.mediaio.IVideoFrameConsumer;
import io.agora.rtc.mediaio.MediaIO;

/**
 * agora video source
 */
public class AgoraVideoSource extends BaseVideoSource implements IVideoSourceWrapper {
    /**
     * Set by onInitialize and cleared by onStop and onReleased; while it is null every frame is
     * discarded.
     */
    private IVideoFrameConsumer consumer;

    /**
     * init source
     *
     * @param context context
     * @param mirror  true if mirror
     */
    public AgoraVideoSource(Context context, boolean frontCamera, boolean mirror) {
        super(context, frontCamera, mirror);
    }

    /**
     * Converts the capture pixel format to the matching Agora constant and forwards one frame
     * stamped with the current wall-clock time. I420 and NV21 are the only formats sent; any other
     * format is logged and the frame is dropped.
     */
    public static void deliverByteArrayFrame(IVideoFrameConsumer consumer,
                                             boolean frontCamera, boolean mirror,
                                             byte[] data, int width, int height,
                                             int orientation, int fixedOrientation,
                                             PixelFormat pixelFormat) {
        if (null == consumer) {
            return;
        }

        int format = -1;
        if (PixelFormat.I420 == pixelFormat) {
            format = MediaIO.PixelFormat.I420.intValue();
        } else if (PixelFormat.NV21 == pixelFormat) {
            format = MediaIO.PixelFormat.NV21.intValue();
        } else {
            CameraLog.verbose("onDataReceived: pixel format not supported: " + pixelFormat);
        }

        if (format != -1) {
            // A non-negative fixedOrientation overrides everything, so 90 is passed through
            // unchanged even for a front camera. onFrame passes -1, so this branch never runs from
            // there.
            if (fixedOrientation >= 0) {
                consumer.consumeByteArrayFrame(
                        data, format, width, height,
                        fixedOrientation, System.currentTimeMillis());
                return;
            }
            // Without a fixed value, the sensor orientation is used only for a rear, unmirrored
            // camera; a front camera or a mirrored source is sent with rotation 0.
            consumer.consumeByteArrayFrame(data, format, width, height,
                    !frontCamera && !mirror ? orientation : 0, System.currentTimeMillis());
        }
    }

    @Override
    public void onFrame(byte[] data, int width, int height, int orientation, PixelFormat format) {
        deliverByteArrayFrame(consumer, isFrontCamera(), isMirror(), data,
                width, height, orientation, -1, format);
    }

    @Override
    public void onReleased() {
        super.onReleased();
        consumer = null;
        CameraLog.debug("onDataComplete: resource released");
    }

    @Override
    public int getBufferType() {
        return MediaIO.BufferType.BYTE_ARRAY.intValue();
    }

    @Override
    public boolean onInitialize(IVideoFrameConsumer consumer) {
        this.consumer = consumer;
        CameraLog.debug("consumer valid: " + (null != this.consumer));
        return true;
    }

    @Override
    public boolean onStart() {
        // The camera opens asynchronously, so true is returned at once. A failed open is reported
        // later to the failure callback through reportStartResult.
        startCamera(new CameraEngine.Result() {
            @Override
            public void onResult(boolean success) {
                reportStartResult(success, "agora");
            }
        });
        return true;
    }

    @Override
    public void onStop() {
        // Cleared before the asynchronous stop begins, so frames that arrive while the camera
        // shuts down are not delivered.
        consumer = null;
        CameraLog.debug("camera stop, reset consumer = null");
        stopCamera(new CameraEngine.Result() {
            @Override
            public void onResult(boolean success) {
                CameraLog.debug("camera stop result: " + success);
            }
        });
    }

    @Override
    public void onDispose() {

    }
}
