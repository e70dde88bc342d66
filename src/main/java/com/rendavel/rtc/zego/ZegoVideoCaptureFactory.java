/*
 * Gives the SDK a capture device that drives no camera. Its control methods return 0 without
 * acting, and it only keeps the Client passed to allocateAndStart. Callers pull that Client
 * through getClient and push frames into it themselves, in the form
 * VideoFrameDispatcher.dispatchFrame expects. create hands out the same device each time. After
 * destroy, both create and getClient return null.
 */
package com.rendavel.rtc.zego;

import android.view.View;

import com.rendavel.rtc.utils.CameraLog;
import com.zego.zegoavkit2.ZegoVideoCaptureDevice;

class ZegoVideoCaptureFactory extends com.zego.zegoavkit2.ZegoVideoCaptureFactory {
    // 自定义ZegoVideoCaptureDevice
    private static class ZegoVideoCaptureDeviceDelegate extends ZegoVideoCaptureDevice {

        private Client client;

        private Client getClient() {
            return client;
        }

        @Override
        protected void allocateAndStart(Client client) {
            // Held until stopAndDeAllocate, so getClient returns null before start and after stop.
            this.client = client;
            boolean success = this.client != null;
            // The check is logged on the error channel whether it is true or false.
            CameraLog.logError("client valid: " + success, null);
        }

        @Override
        protected void stopAndDeAllocate() {
            // Requires the non-null client stored by allocateAndStart, and releases it before
            // dropping the reference.
            client.destroy();
            client = null;
            CameraLog.logDebug("camera stop, reset client = null");
        }

        @Override
        protected int supportBufferType() {
            return 1;
        }

        @Override
        protected int setView(View view) {
            // This and every control method below report 0 and do nothing, because frames enter
            // only through the Client.
            return 0;
        }

        @Override
        protected int setViewMode(int i) {
            return 0;
        }

        @Override
        protected int setViewRotation(int i) {
            return 0;
        }

        @Override
        protected int setCaptureRotation(int i) {
            return 0;
        }

        @Override
        protected int startCapture() {
            return 0;
        }

        @Override
        protected int stopCapture() {
            return 0;
        }

        @Override
        protected int setFrontCam(int i) {
            return 0;
        }

        @Override
        protected int enableTorch(boolean b) {
            return 0;
        }

        @Override
        protected int setPowerlineFreq(int i) {
            return 0;
        }

        @Override
        protected int setResolution(int width, int height) {
            return 0;
        }

        @Override
        protected int setFrameRate(int i) {
            return 0;
        }

        @Override
        protected int startPreview() {
            return 0;
        }

        @Override
        protected int stopPreview() {
            return 0;
        }

        @Override
        protected int takeSnapshot() {
            return 0;
        }
    }

    /**
     * Created up front so every create call returns this one instance.
     */
    private ZegoVideoCaptureDeviceDelegate delegate = new ZegoVideoCaptureDeviceDelegate();

    public ZegoVideoCaptureDevice.Client getClient() {
        // Guards against the null delegate left by destroy.
        return delegate == null ? null : delegate.getClient();
    }

    @Override
    protected ZegoVideoCaptureDevice create(String s) {
        return delegate;
    }

    @Override
    protected void destroy(ZegoVideoCaptureDevice zegoVideoCaptureDevice) {
        delegate = null;
    }
}
