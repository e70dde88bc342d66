/*
 * Callback that lets a host react when the course photos are tapped.
 */
package com.obvalia.course.detail.other;

public interface OnShowPictures {
    void onPicturesRequested();
}
