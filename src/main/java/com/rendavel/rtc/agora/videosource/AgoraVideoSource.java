/*
 * Connects the shared camera capture in BaseVideoSource to Agora's custom video source interface.
 * The SDK hands over a frame consumer in onInitialize. onStart restores that consumer and starts
 * the camera, and each captured frame is mapped to an Agora pixel format and pushed to the
 * consumer. onStop clears the live consumer before stopping the camera. initializedConsumer keeps
 * the SDK's consumer across stop/start cycles until onDispose. The consumer field is the live
 * target, and it is nulled on stop or on data completion so that later frames are dropped.
 */
package com.rendavel.rtc.agora.videosource;

import android.content.Context;

import com.rendavel.rtc.camerakit.capture.CameraLog;
import com.rendavel.rtc.camerakit.capture.PixelFormat;
import com.rendavel.rtc.rtc.videosource.BaseVideoSource;
import com.rendavel.rtc.rtc.videosource.IRtcVideoSource;

import io.agora.rtc.mediaio.IVideoFrameConsumer;
import io.agora.rtc.mediaio.IVideoSource;
import io.agora.rtc.mediaio.MediaIO;

public class AgoraVideoSource extends BaseVideoSource implements IRtcVideoSource, IVideoSource {

    /**
     * Live delivery target; while it is null, deliverFrame drops every frame.
     */
    private IVideoFrameConsumer consumer;

    /**
     * Keeps the consumer from onInitialize so that onStart can restore delivery after onStop or
     * onDataComplete cleared it.
     */
    private IVideoFrameConsumer initializedConsumer;

    public AgoraVideoSource(Context context, boolean useHardwareOption, boolean falseColorDetect) {
        super(context, useHardwareOption, falseColorDetect);
    }

    @Override
    public void onDataComplete() {
        super.onDataComplete();
        // Delivery stays off from here until the next onStart restores the consumer.
        consumer = null;
        CameraLog.d("onDataComplete: resource released");
    }

    @Override
    public void onFrameReceived(byte[] array, int w, int h, int rotation, PixelFormat pixelFormat) {
        deliverFrame(this.consumer, isMirror(), isFlipHorizontal(), array, w, h, rotation, -1, pixelFormat);
    }

    /**
     * A non-negative angle is passed straight to the SDK as the rotation; a negative one, such as
     * the -1 from onFrameReceived, makes the rotation depend on the mirror and flip flags.
     */
    public static void deliverFrame(IVideoFrameConsumer consumer, boolean mirror, boolean flipHorizontal, byte[] array, int w, int h, int rotation, int angle, PixelFormat pixelFormat) {
        if (consumer != null) {
            int supportedPixelFormat;
            if (PixelFormat.I420 == pixelFormat) {
                supportedPixelFormat = MediaIO.PixelFormat.I420.intValue();
            } else if (PixelFormat.NV21 == pixelFormat) {
                supportedPixelFormat = MediaIO.PixelFormat.NV21.intValue();
            } else {
                // Only I420 and NV21 are mapped; -1 marks any other format, which is logged and
                // the frame dropped.
                supportedPixelFormat = -1;
                CameraLog.e("onDataReceived: pixel format not supported: " + pixelFormat);
            }

            if (supportedPixelFormat != -1) {
                if (angle >= 0) {
                    consumer.consumeByteArrayFrame(array, supportedPixelFormat, w, h,
                            angle, System.currentTimeMillis());
                } else {
                    // Example: camera rotation 90 with neither flag set sends 90, but if mirror or
                    // flipHorizontal is true, 0 is sent instead.
                    consumer.consumeByteArrayFrame(array, supportedPixelFormat, w, h,
                            (mirror || flipHorizontal) ? 0 : rotation, System.currentTimeMillis());
                }
            }
        }
    }

    @Override
    public void setMirrored(boolean mirrored) {

    }

    @Override
    public boolean onInitialize(IVideoFrameConsumer iVideoFrameConsumer) {
        this.consumer = iVideoFrameConsumer;
        this.initializedConsumer = iVideoFrameConsumer;

        CameraLog.d("consumer valid: " + (this.consumer != null));
        // Returns true even when the SDK passed a null consumer; frames are then dropped until a
        // real one is set.
        return true;
    }

    @Override
    public boolean onStart() {
        this.consumer = initializedConsumer;
        // The camera start result arrives through the callback and is reported tagged "agora".
        startCamera(result -> handleStartResult(result));
        return true;
    }

    private void handleStartResult(boolean startResult) {
        reportStartResult(startResult, "agora");
    }

    @Override
    public void onStop() {
        // Cleared before the camera stops, so frames still arriving during shutdown are dropped.
        this.consumer = null;
        CameraLog.d("camera stop, reset consumer = null");

        stopCamera(result -> logStopResult(result));
    }

    private static void logStopResult(boolean result) {
        CameraLog.d("camera stop result: " + result);
    }

    @Override
    public void onDispose() {
        // After this, a later onStart restores a null consumer, so no frames are delivered.
        this.initializedConsumer = null;
    }

    @Override
    public int getBufferType() {
        // Must match the byte-array frames pushed through consumeByteArrayFrame in deliverFrame.
        return MediaIO.BufferType.BYTE_ARRAY.intValue();
    }

    @Override
    public void setOrientation(int i) {
    }
}
