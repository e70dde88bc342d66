// Stand-in for the Zego LiveRoom SDK (com.zego.zegoliveroom / zegoavkit2; not served): only the members the app calls.
package com.zego.zegoliveroom.constants;

public class ZegoAvConfig {
    private final int level;
    private int captureWidth;
    private int captureHeight;
    private int encodeWidth;
    private int encodeHeight;
    private int bitrate;
    private int fps;

    /**
     * Unlike the SDK, whose level constructor presets resolution, bitrate and fps, this stub
     * stores only the level and leaves the rest zero.
     */
    public ZegoAvConfig(int level) {
        this.level = level;
    }

    public void setVideoCaptureResolution(int width, int height) {
        captureWidth = width;
        captureHeight = height;
    }

    public void setVideoEncodeResolution(int width, int height) {
        encodeWidth = width;
        encodeHeight = height;
    }

    public void setVideoBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setVideoFPS(int fps) {
        this.fps = fps;
    }

    public boolean isValid() {
        return level >= 0 && encodeWidth > 0 && encodeHeight > 0 && fps > 0 && bitrate > 0
                && captureWidth >= 0 && captureHeight >= 0;
    }
}
