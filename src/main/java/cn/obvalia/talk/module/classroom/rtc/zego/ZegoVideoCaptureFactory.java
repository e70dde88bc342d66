/*
 * Supplies ZEGO with a capture device that captures nothing itself: each control call returns 0
 * without acting. The device only keeps the Client the SDK passes to allocateAndStart. Code
 * holding this factory reads that Client through getClient to push frames. It gets null before
 * allocation, after stopAndDeAllocate, or once destroy has run.
 */
package cn.obvalia.talk.module.classroom.rtc.zego;

import android.view.View;

import cn.obvalia.talk.module.classroom.camerakit.capture.CameraLog;

import com.zego.zegoavkit2.ZegoVideoCaptureDevice;

class ZegoVideoCaptureFactory extends com.zego.zegoavkit2.ZegoVideoCaptureFactory {

  private static class ZegoVideoCaptureDeviceDelegate extends ZegoVideoCaptureDevice {
    private Client client;

    private ZegoVideoCaptureDeviceDelegate() {
    }

    private Client getClient() {
      return client;
    }

    @Override
    protected int supportBufferType() {
      return 1;
    }

    /**
     * The SDK hands over the Client here, and it stays readable through getClient until
     * stopAndDeAllocate clears it.
     */
    @Override
    protected void allocateAndStart(Client Client) {
      this.client = Client;
      CameraLog.verbose("client valid: " + (this.client != null));
    }

    @Override
    protected void stopAndDeAllocate() {
      client = null;
      CameraLog.debug("camera stop, reset client = null");
    }

    @Override
    protected int setView(View view) {
      return 0;
    }

    @Override
    protected int setViewRotation(int rotation) {
      return 0;
    }

    @Override
    protected int setCaptureRotation(int i) {
      return 0;
    }

    @Override
    protected int setViewMode(int i) {
      return 0;
    }

    @Override
    protected int enableTorch(boolean b) {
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
    protected int startCapture() {
      return 0;
    }

    @Override
    protected int stopCapture() {
      return 0;
    }

    @Override
    protected int setPowerlineFreq(int powerFreq) {
      return 0;
    }

    @Override
    protected int takeSnapshot() {
      return 0;
    }

    @Override
    protected int setFrontCam(int keepFront) {
      return 0;
    }

    @Override
    protected int setResolution(int width, int height) {
      return 0;
    }

    @Override
    protected int setFrameRate(int keepFront) {
      return 0;
    }
  }

  /**
   * Created once per factory in the initializer. create returns this same object for any device
   * name; after destroy it is null, so later create calls return null.
   */
  private ZegoVideoCaptureDeviceDelegate delegate;

  {
    delegate = new ZegoVideoCaptureDeviceDelegate();
  }

  public ZegoVideoCaptureDevice.Client getClient() {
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
