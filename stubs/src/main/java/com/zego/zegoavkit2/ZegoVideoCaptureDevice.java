// Stand-in for the Zego LiveRoom SDK (com.zego.zegoliveroom / zegoavkit2; not served): only the members the app calls.
package com.zego.zegoavkit2;

import android.view.View;

public abstract class ZegoVideoCaptureDevice {
    public interface Client {
        void destroy();

        void onByteBufferFrameCaptured(byte[] data, int size, VideoCaptureFormat format, long timestamp, int timestampBase);
    }

    public static class VideoCaptureFormat {
        public int width;
        public int height;
        public int rotation;
        public int pixel_format;
        public int[] strides = new int[4];
    }

    protected abstract void allocateAndStart(Client client);

    protected abstract void stopAndDeAllocate();

    protected abstract int supportBufferType();

    protected abstract int setView(View view);

    protected abstract int setViewMode(int mode);

    protected abstract int setViewRotation(int rotation);

    protected abstract int setCaptureRotation(int rotation);

    protected abstract int startCapture();

    protected abstract int stopCapture();

    protected abstract int setFrontCam(int front);

    protected abstract int enableTorch(boolean enable);

    protected abstract int setPowerlineFreq(int freq);

    protected abstract int setResolution(int width, int height);

    protected abstract int setFrameRate(int fps);

    protected abstract int startPreview();

    protected abstract int stopPreview();

    protected abstract int takeSnapshot();
}
