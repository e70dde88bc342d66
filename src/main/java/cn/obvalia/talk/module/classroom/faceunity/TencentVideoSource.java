/*
 * Static helpers that push camera frames and encoder rotation into a TRTCCloud instance.
 * sendVideoFrame wraps a byte-array frame in a TRTCVideoFrame and, when given a non-negative
 * orientation, first sets the encoder rotation. applyEncoderRotation picks the encoder rotation
 * from a fixed orientation, or else from the display rotation and camera facing. Both return at
 * once when the TRTCCloud is null.
 */
package cn.obvalia.talk.module.classroom.faceunity;

import android.view.Surface;

import cn.obvalia.talk.module.classroom.camerakit.capture.CameraLog;
import cn.obvalia.talk.module.classroom.camerakit.capture.PixelFormat;

import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;

/**
 * tencent video source impl
 */
public class TencentVideoSource {

    /**
     * deliver video frame
     */
    public static void sendVideoFrame(TRTCCloud consumer, byte[] data, int width, int height,
                                      PixelFormat pixelFormat, int orientation) {
        if (null == consumer) {
            return;
        }

        // Only 0, 90, 180 and 270 change the encoder rotation; other values leave it as it was.
        if (orientation >= 0) {
            if (orientation == 0) {
                consumer.setVideoEncoderRotation(TRTCCloudDef.TRTC_VIDEO_ROTATION_0);
            } else if (90 == orientation) {
                consumer.setVideoEncoderRotation(TRTCCloudDef.TRTC_VIDEO_ROTATION_90);
            } else if (180 == orientation) {
                consumer.setVideoEncoderRotation(TRTCCloudDef.TRTC_VIDEO_ROTATION_180);
            } else if (270 == orientation) {
                consumer.setVideoEncoderRotation(TRTCCloudDef.TRTC_VIDEO_ROTATION_270);
            }
        }

        int format = -1;
        // I420 and NV21 are the only formats sent; any other format is logged and the frame is
        // dropped.
        if (PixelFormat.I420 == pixelFormat) {
            format = TRTCCloudDef.TRTC_VIDEO_PIXEL_FORMAT_I420;
        } else if (PixelFormat.NV21 == pixelFormat) {
            format = TRTCCloudDef.TRTC_VIDEO_PIXEL_FORMAT_NV21;
        } else {
            CameraLog.verbose("onDataReceived: pixel format not supported: " + pixelFormat);
        }

        if (format != -1) {
            // The frame carries no rotation of its own; orientation reaches TRTC only through the
            // encoder setting above.
            TRTCCloudDef.TRTCVideoFrame videoFrame = new TRTCCloudDef.TRTCVideoFrame();
            videoFrame.data = data;
            videoFrame.width = width;
            videoFrame.height = height;
            videoFrame.bufferType = TRTCCloudDef.TRTC_VIDEO_BUFFER_TYPE_BYTE_ARRAY;
            videoFrame.pixelFormat = format;
            consumer.sendCustomVideoData(videoFrame);
        }
    }

    /**
     * apply encode video rotation
     *
     * @param consumer         rtc engine callback
     * @param rotation         screen orientation
     * @param fixedOrientation fixed orientation, if valid (>=0)
     */
    public static void applyEncoderRotation(TRTCCloud consumer, int rotation, int fixedOrientation,
                                            boolean frontCamera, boolean mirror) {
        if (null == consumer) {
            CameraLog.verbose("rotationChanged: rtcEngine is null");
            return;
        }

        // A non-negative fixedOrientation wins and ends the method. If it is not one of the four
        // angles, nothing changes.
        if (fixedOrientation >= 0) {
            if (fixedOrientation == 0) {
                consumer.setVideoEncoderRotation(TRTCCloudDef.TRTC_VIDEO_ROTATION_0);
            } else if (90 == fixedOrientation) {
                consumer.setVideoEncoderRotation(TRTCCloudDef.TRTC_VIDEO_ROTATION_90);
            } else if (180 == fixedOrientation) {
                consumer.setVideoEncoderRotation(TRTCCloudDef.TRTC_VIDEO_ROTATION_180);
            } else if (270 == fixedOrientation) {
                consumer.setVideoEncoderRotation(TRTCCloudDef.TRTC_VIDEO_ROTATION_270);
            }
            return;
        }

        // Front or mirrored cameras always encode at 0. A rear camera maps display rotation to
        // encoder rotation, each quarter turn adding 90 degrees: ROTATION_0 gives 270, ROTATION_90
        // gives 0, ROTATION_180 gives 90 and ROTATION_270 gives 180. Unknown values are treated
        // like ROTATION_0.
        if (frontCamera || mirror) {
            consumer.setVideoEncoderRotation(TRTCCloudDef.TRTC_VIDEO_ROTATION_0);
        } else {
            if (rotation == Surface.ROTATION_0) {
                consumer.setVideoEncoderRotation(TRTCCloudDef.TRTC_VIDEO_ROTATION_270);
            } else if (rotation == Surface.ROTATION_90) {
                consumer.setVideoEncoderRotation(TRTCCloudDef.TRTC_VIDEO_ROTATION_0);
            } else if (rotation == Surface.ROTATION_180) {
                consumer.setVideoEncoderRotation(TRTCCloudDef.TRTC_VIDEO_ROTATION_90);
            } else if (rotation == Surface.ROTATION_270) {
                consumer.setVideoEncoderRotation(TRTCCloudDef.TRTC_VIDEO_ROTATION_180);
            } else {
                consumer.setVideoEncoderRotation(TRTCCloudDef.TRTC_VIDEO_ROTATION_270);
            }
        }
    }
}
