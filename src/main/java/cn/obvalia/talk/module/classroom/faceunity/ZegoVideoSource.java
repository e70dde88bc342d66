/*
 * Wraps one raw camera frame in a Zego capture format and hands it to the SDK client, doing
 * nothing when the client is null. Only I420 and NV21 buffers are forwarded; any other pixel
 * format is logged and the frame is dropped.
 */
package cn.obvalia.talk.module.classroom.faceunity;

import android.os.SystemClock;

import cn.obvalia.talk.module.classroom.camerakit.capture.CameraLog;
import cn.obvalia.talk.module.classroom.camerakit.capture.PixelFormat;

import com.zego.zegoavkit2.ZegoVideoCaptureDevice;

public class ZegoVideoSource {

    public static void pushFrame(ZegoVideoCaptureDevice.Client client, byte[] data, PixelFormat bufferType, int width, int height, int defaultRotation, int rotation) {
        if (null != client) {
            ZegoVideoCaptureDevice.VideoCaptureFormat captureFormat = new ZegoVideoCaptureDevice.VideoCaptureFormat();
            int pix_fmt = -1;
            if (PixelFormat.I420 == bufferType) {
                pix_fmt = 1;
                // I420 holds a full-width Y plane followed by half-width U and V planes, so a
                // 640-wide frame gets strides 640, 320, 320.
                captureFormat.strides[0] = width;
                captureFormat.strides[1] = width / 2;
                captureFormat.strides[2] = width / 2;
            } else if (PixelFormat.NV21 == bufferType) {
                pix_fmt = 3;
                // NV21 follows Y with one interleaved VU plane that is as wide as Y, so both
                // strides equal the width.
                captureFormat.strides[0] = width;
                captureFormat.strides[1] = width;
            } else {
                CameraLog.e("pixel format not supported: " + bufferType);
            }

            if (-1 != pix_fmt) {
                captureFormat.width = width;
                captureFormat.height = height;
                // A negative rotation means the caller gave none, so the default rotation applies
                // instead.
                captureFormat.rotation = rotation >= 0 ? rotation: defaultRotation;
                captureFormat.pixel_format = pix_fmt;
                client.onByteBufferFrameCaptured(data, data.length, captureFormat, SystemClock.elapsedRealtimeNanos(), 1000000000);
            }
        }
    }
}
