/*
 * Turns dragging of the video view on or off through a single flag.
 */
package com.rendavel.classroom.base.bridge.callback;

public interface MoveVideoViewCallback {
    void setVideoViewMovable(boolean isDraggable);
}
