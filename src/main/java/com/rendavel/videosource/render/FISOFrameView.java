/*
 * Turns each raw frame into a Bitmap on the calling thread and posts it to this ImageView.
 * setFrameSize must come first, because it allocates the pixel buffer that renderFrame fills.
 */
package com.rendavel.videosource.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;
import android.widget.ImageView;

import com.rendavel.video.capture.PixelFormat;

/**
 * Draws each frame's luma (the Y plane that NV21 and I420 both start with) as a grey picture, turned by
 * the frame's rotation.
 */
class FISOFrameView extends ImageView implements FISORenderView {
    private int frameWidth;
    private int frameHeight;
    private int[] pixels;
    private volatile Bitmap bitmap;

    FISOFrameView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }

    @Override
    public synchronized void setFrameSize(int width, int height) {
        // Sizes that are not positive, or that match the current size, keep the existing buffer.
        if (width <= 0 || height <= 0 || (width == frameWidth && height == frameHeight)) {
            return;
        }
        frameWidth = width;
        frameHeight = height;
        pixels = new int[width * height];
    }

    @Override
    public synchronized void renderFrame(byte[] data, PixelFormat pixelFormat, int rotation) {
        // Frames shorter than one luma plane are dropped; for example, 640x480 needs at least
        // 307200 bytes.
        if (pixels == null || data == null || data.length < pixels.length) {
            return;
        }
        for (int i = 0; i < pixels.length; i++) {
            int y = data[i] & 0xff;
            // Builds an opaque grey pixel: y = 128 gives 0xff808080.
            pixels[i] = 0xff000000 | (y << 16) | (y << 8) | y;
        }
        Bitmap frame = Bitmap.createBitmap(pixels, frameWidth, frameHeight, Bitmap.Config.ARGB_8888);
        // Rotations of 0, 360 or -360 skip the extra copy.
        if (rotation % 360 != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            frame = Bitmap.createBitmap(frame, 0, 0, frameWidth, frameHeight, matrix, false);
        }
        bitmap = frame;
        // Each post captures its own frame, so a newer frame written to bitmap does not change
        // what this post shows.
        Bitmap shown = frame;
        post(() -> setImageBitmap(shown));
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public Bitmap getBitmap() {
        return bitmap;
    }
}
