/*
 * Turns one captured I420 or NV21 frame into a Zego capture format and hands it to the SDK client;
 * any other format is dropped.
 */
package com.rendavel.rtc.zego.videosource;

import android.os.SystemClock;

import com.rendavel.rtc.utils.CameraLog;
import com.rendavel.video.capture.PixelFormat;
import com.zego.zegoavkit2.ZegoVideoCaptureDevice;

public class ZegoVideoSource {

    /**
     * 将视频流传递给即构视频通话SDK
     * @param client {@link com.zego.zegoavkit2.ZegoVideoCaptureDevice.Client}，为空时不做处理
     * @param data 视频帧数据
     * @param pixelFormat 视频帧格式
     * @param width 视频宽度
     * @param height 视频高度
     * @param defaultRotation 默认的旋转角度
     * @param rotation 如果旋转角度大于等于零，传递角度生效，否则传递默认的旋转角度
     */
    public static void pushFrame(ZegoVideoCaptureDevice.Client client,
                                 byte[] data,
                                 PixelFormat pixelFormat,
                                 int width,
                                 int height,
                                 int defaultRotation,
                                 int rotation) {
        if (client == null) {
            return;
        }
        // Strides are the row lengths of each plane. For I420 at width 640 they are 640, 320 and
        // 320; for NV21 the Y plane and the interleaved chroma plane are both 640.
        ZegoVideoCaptureDevice.VideoCaptureFormat format = new ZegoVideoCaptureDevice.VideoCaptureFormat();
        // 即构的像素格式取值：1 为 I420，3 为 NV21
        int zegoFormat = -1;
        if (PixelFormat.I420 == pixelFormat) {
            zegoFormat = 1;
            format.strides[0] = width;
            format.strides[1] = width / 2;
            format.strides[2] = width / 2;
        } else if (PixelFormat.NV21 == pixelFormat) {
            zegoFormat = 3;
            format.strides[0] = width;
            format.strides[1] = width;
        } else {
            CameraLog.logError("pixel format not supported: " + pixelFormat, null);
        }
        // Unsupported formats are logged above and dropped here, before anything is sent.
        if (-1 == zegoFormat) {
            return;
        }

        format.width = width;
        format.height = height;
        format.rotation = rotation >= 0 ? rotation : defaultRotation;
        format.pixel_format = zegoFormat;
        // The full array length is given as the frame size. The timestamp comes from
        // elapsedRealtimeNanos, a monotonic clock that keeps counting during sleep.
        client.onByteBufferFrameCaptured(data, data.length, format, SystemClock.elapsedRealtimeNanos(), 1000000000);
    }

}
