/*
 * Holds a capture width and height, defaulting to 640x480. Each non-positive dimension is replaced
 * on its own, e.g. (0, 720) becomes 640x720 and (-1, -1) becomes 640x480.
 */
package com.rendavel.video.capture;

public class CameraSize {

    private int width;
    private int height;

    public CameraSize() {
        this(640, 480);
    }

    public CameraSize(int width, int height) {
        this.width = width <= 0 ? 640 : width;
        this.height = height <= 0 ? 480 : height;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public String toString() {
        return "CameraSize, [width = " + width + ", height = " + height + "]";
    }

}
