/*
 * Two YUV frame layouts, NV21 and I420.
 */
package com.rendavel.video.capture;

public enum PixelFormat {
    NV21,
    I420
}
