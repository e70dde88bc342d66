/*
 * Capture size holder whose defaults come from preferences: the stored Camera2 reader width and
 * height, or 640x480 when none are stored. onImageAvailable writes those keys when a device
 * delivers a different size. The shared instance is built once by CameraUtils.loadCameraSize and
 * cached for the process.
 */
package com.rendavel.rtc.camerakit.capture;

import android.content.Context;

import androidx.annotation.NonNull;

import com.obvalia.utils.SPUtil;

public class CameraSize {
    private static final Object lock = new Object();
    /**
     * volatile so the double-checked creation in getInstance publishes a fully built object.
     */
    private static volatile CameraSize instance = null;

    private int width;
    private int height;

    CameraSize() {
        this.width = readWidth();
        this.height = readHeight();
    }

    /**
     * Positive arguments win over the stored size. Zero or negative ones fall back to the
     * preference values.
     */
    CameraSize(int preWidth, int preHeight) {
        this.width = pickSize(preWidth, readWidth());
        this.height = pickSize(preHeight, readHeight());
    }

    /**
     * Example: pickSize(0, 640) returns 640, and pickSize(1280, 640) returns 1280.
     */
    private int pickSize(int val, int satisfied) {
        return (val <= 0) ? satisfied : val;
    }

    /**
     * Only the first call uses context; later calls return the cached instance whatever context
     * they pass.
     */
    public static CameraSize getInstance(Context context) {
        if (null == instance) {
            synchronized (lock) {
                if (null == instance) {
                    instance = CameraUtils.loadCameraSize(context);
                    CameraLog.info("getCameraSize - create new instance: " + instance);
                }
            }
        }
        return instance;
    }

    private int readHeight() {
        return SPUtil.getInt("CAMERA2_IMAGE_READER_HEIGHT", 480);
    }

    private int readWidth() {
        return SPUtil.getInt("CAMERA2_IMAGE_READER_WIDTH", 640);
    }

    public int getHeight() {
        return this.height;
    }

    public int getWidth() {
        return this.width;
    }

    @NonNull
    @Override
    public String toString() {
        return "CameraSize, [width = " + width + ", height = " + height + "]";
    }
}
