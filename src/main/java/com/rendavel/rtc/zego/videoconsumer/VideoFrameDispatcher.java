/*
 * Validates a raw camera frame and hands it to an SDK capture Client. The format it sends carries
 * the size, rotation, pixel layout code and plane strides. Only I420 and NV21 are accepted. A null
 * client drops the frame silently. Non-positive sizes, other formats and arrays shorter than the
 * computed frame size are dropped with an error log. Each frame is stamped with the
 * elapsed-realtime clock in nanoseconds.
 */
package com.rendavel.rtc.zego.videoconsumer;

import android.os.SystemClock;

import com.rendavel.rtc.utils.CameraLog;
import com.rendavel.video.capture.PixelFormat;
import com.zego.zegoavkit2.ZegoVideoCaptureDevice;

/**
 * 推流， 视频帧调度
 */
public class VideoFrameDispatcher {

    /**
     * 提交帧
     *
     * @param client      用于提交视频帧的Client
     * @param data        视频数据
     * @param pixelFormat 帧格式/像素格式
     * @param width       帧宽
     * @param height      帧高
     * @param rotation    方向
     */
    public static void dispatchFrame(ZegoVideoCaptureDevice.Client client, byte[] data, PixelFormat pixelFormat,
                                     int width, int height, int rotation) {
        if (null == client) {
            return;
        }

        if (width <= 0 || height <= 0) {
            CameraLog.logError("dispatch: invalid frame size=" + width + "x" + height, null);
            return;
        }

        // 计算帧大小
        ZegoVideoCaptureDevice.VideoCaptureFormat format = new ZegoVideoCaptureDevice.VideoCaptureFormat();
        // pixel_format receives the SDK layout code in each supported branch.
        int stride0, stride1, stride2, frameSize, pixel_format = -1;
        if (PixelFormat.I420 == pixelFormat) {
            pixel_format = 1;
            stride0 = width;
            stride1 = width / 2;
            stride2 = width / 2;
            format.strides[0] = stride0;
            format.strides[1] = stride1;
            format.strides[2] = stride2;
            // A full Y plane plus two quarter-size chroma planes: 640x480 gives 307200 + 2 × 76800
            // = 460800 bytes.
            frameSize = width * height * 3 / 2;
        } else if (PixelFormat.NV21 == pixelFormat) {
            pixel_format = 3;
            stride0 = width;
            stride1 = width;
            format.strides[0] = stride0;
            format.strides[1] = stride1;
            // A Y plane plus one interleaved chroma plane at full width and half the rows: 640x480
            // gives 307200 + 153600 = 460800 bytes.
            frameSize = stride0 * height + stride1 * height / 2;
        } else {
            CameraLog.logError("pixel format not supported: " + pixelFormat, null);
            return;
        }

        // 数据校验
        if (data == null || data.length < frameSize) {
            CameraLog.logError("dispatch: invalid " + pixelFormat + " frame size=" +
                    (data != null ? data.length : -1) + ", expected=" + frameSize, null);
            return;
        }

        format.width = width;
        format.height = height;
        format.rotation = rotation;
        format.pixel_format = pixel_format;
        // The whole array length is passed, which may exceed frameSize. A scale of 1000000000
        // units per second matches the nanosecond timestamp.
        client.onByteBufferFrameCaptured(data, data.length, format,
                SystemClock.elapsedRealtimeNanos(), 1000000000);
    }

}
