package com.github.chrisbanes.photoview;

import android.view.View;

/**
 * Stand-in for PhotoView 2.x's tap listener (not served here): told where the view was tapped.
 */
public interface OnViewTapListener {
    void onViewTap(View view, float x, float y);
}
