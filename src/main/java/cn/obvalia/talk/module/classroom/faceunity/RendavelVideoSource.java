/*
 * Delivers camera frames to a VideoConsumer supplied by the caller, which also receives publish
 * rotations and display rotation changes. setVideoConsumer installs the consumer and applies any
 * valid publish and preview rotations, and onVideoRotationReceived updates either one later.
 * Frames reach the consumer on the sink thread through dispatchFrame. stopCamera drops the
 * consumer before stopping, so a new one must be set after each stop.
 */
package cn.obvalia.talk.module.classroom.faceunity;

import android.content.Context;

import cn.obvalia.talk.module.classroom.camerakit.capture.CameraEngine;
import cn.obvalia.talk.module.classroom.camerakit.capture.CameraLog;
import cn.obvalia.talk.module.classroom.camerakit.capture.PixelFormat;
import cn.obvalia.talk.module.classroom.rtc.RTCHelper;

/**
 * video source that hands frames to a custom consumer
 */
public class RendavelVideoSource extends CommonVideoSource {
    /**
     * Null until setVideoConsumer is called; while it is null, frames and rotation updates for the
     * consumer are dropped.
     */
    private volatile VideoConsumer consumer;

    /**
     * init source
     *
     * @param context  context
     * @param rotation rotation
     * @param mirror   true if mirror
     */
    public RendavelVideoSource(Context context, int rotation, boolean frontCamera, boolean mirror) {
        super(context, rotation, frontCamera, mirror);
    }

    private VideoConsumer getConsumer() {
        return this.consumer;
    }

    /**
     * Each rotation is applied only if RTCHelper.isValidDegree accepts it; an invalid value leaves
     * that setting as it was.
     */
    private void applyVideoRotation(int publishRotation, int previewRotation) {
        if (RTCHelper.isValidDegree(publishRotation)) {
            VideoConsumer consumer = getConsumer();
            if (null != consumer) {
                consumer.setVideoRotation(publishRotation);
            }
            CameraLog.debug("publish video rotation received: " + publishRotation + ", preview: false");
        }

        if (RTCHelper.isValidDegree(previewRotation)) {
            // Stored in the inherited previewRotation, which then takes priority over the
            // display-derived preview rotation.
            this.previewRotation = previewRotation;
            CameraLog.debug("preview video rotation received: " + previewRotation + ", preview: true");
        }
    }

    @Override
    public void stopCamera(CameraEngine.Result result) {
        // Cleared first, so frames still queued on the sink thread find no consumer.
        consumer = null;
        super.stopCamera(result);
    }

    @Override
    void dispatchFrame(byte[] data, PixelFormat pixelFormat, int width, int height, int orientation) {
        VideoConsumer videoConsumer = getConsumer();
        if (null != videoConsumer) {
            videoConsumer.onVideoFrame(data, width, height, orientation, pixelFormat);
        }
    }

    public void setVideoConsumer(VideoConsumer consumer, int publishRotation, int previewRotation) {
        this.consumer = consumer;
        CameraLog.debug("setVideoConsumer: consumer valid: " + (null != consumer));
        applyVideoRotation(publishRotation, previewRotation);
    }

    /**
     * video rotation notify
     *
     * @param rotation video rotation
     * @param preview  rotation origin
     */
    public void onVideoRotationReceived(boolean preview, int rotation) {
        boolean valid = RTCHelper.isValidDegree(rotation);
        CameraLog.debug("video rotation received: " + rotation + ", preview: " + preview + ", valid: " + valid);
        if (valid) {
            if (preview) {
                previewRotation = rotation;
            } else {
                VideoConsumer consumer = getConsumer();
                if (null != consumer) {
                    consumer.setVideoRotation(rotation);
                }
            }
        }
    }

    @Override
    void onRotationChanged(int rotation) {
        super.onRotationChanged(rotation);
        VideoConsumer consumer = getConsumer();
        if (null != consumer) {
            consumer.onRotationChanged(rotation);
        }
    }

    @Override
    public void startCamera(CameraEngine.Result result) {
        super.startCamera(result);
    }

    public interface VideoConsumer {
        /**
         * video frame param
         */
        void onVideoFrame(byte[] data, int width, int height, int orientation, PixelFormat pixelFormat);

        /**
         * video rotation
         *
         * @param rotation 0/90/180/270
         */
        void setVideoRotation(int rotation);

        /**
         * on rotation changed
         */
        void onRotationChanged(int rotation);
    }
}
