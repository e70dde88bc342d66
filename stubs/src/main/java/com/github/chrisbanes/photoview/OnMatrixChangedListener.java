package com.github.chrisbanes.photoview;

import android.graphics.RectF;

/**
 * Stand-in for PhotoView 2.x's matrix listener (not served here): told the drawable's rectangle on
 * screen after the display matrix changes.
 */
public interface OnMatrixChangedListener {
    void onMatrixChanged(RectF rect);
}
