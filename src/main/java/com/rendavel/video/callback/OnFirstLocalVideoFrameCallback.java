/*
 * Callback receiving the width and height of the first local video frame.
 */
package com.rendavel.video.callback;

public interface OnFirstLocalVideoFrameCallback {
    void onFirstFrame(int width, int height);
}
