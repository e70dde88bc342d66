package com.rendavel.videosource.render;

import android.graphics.Bitmap;
import android.view.View;

import com.rendavel.video.capture.PixelFormat;

/**
 * A view that draws the frames handed to it. Frames fed before setFrameSize are not shown.
 */
public interface FISORenderView {
    void setFrameSize(int width, int height);

    void renderFrame(byte[] data, PixelFormat pixelFormat, int rotation);

    View getView();

    Bitmap getBitmap();
}
