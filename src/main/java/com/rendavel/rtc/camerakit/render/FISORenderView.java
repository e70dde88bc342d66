/*
 * Common contract for the frame views, so callers can size, feed, embed and snapshot either one
 * the same way.
 */
package com.rendavel.rtc.camerakit.render;

import android.graphics.Bitmap;
import android.view.View;

import com.rendavel.rtc.camerakit.capture.PixelFormat;

public interface FISORenderView {
    void setFrameSize(int width, int height);

    void feedData(byte[] data, PixelFormat pixelFormat, int rotation);

    View asView();

    Bitmap getBitmap();
}
