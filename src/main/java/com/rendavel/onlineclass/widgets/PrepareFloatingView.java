/*
 * Floating video window. The host switches the video container and close button with setVideoOn
 * and setShowCloseButton, and each setter updates visibility at once. closeVideo detaches the
 * video and returns it through OnCloseFloatingVideo; notifyVideoMove reports a pivot point through
 * OnFloatingVideoMove.
 */
package com.rendavel.onlineclass.widgets;

import android.graphics.Point;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.obvalia.talk.module.classroom.utils.ViewUtils;

public class PrepareFloatingView extends FrameLayout {
    private View videoView;

    private boolean videoOn;

    private boolean showCloseButton;

    /**
     * Passed to the close and move listeners to identify whose video this is.
     */
    private long userId;

    private FrameLayout videoContainer;

    private ImageView closeButton;

    private OnCloseFloatingVideo closeListener;

    private OnFloatingVideoMove moveListener;

    public interface OnCloseFloatingVideo {
        void onClose(View self, View closedVideoView, long userId);
    }

    private void updateVideoContainerVisibility() {
        if (videoContainer == null) {
            return;
        }

        if (videoOn) {
            videoContainer.setVisibility(VISIBLE);
        } else {
            videoContainer.setVisibility(GONE);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the button's space in the layout while it is hidden.
     */
    private void updateCloseButtonVisibility() {
        if (closeButton == null) {
            return;
        }

        if (showCloseButton) {
            closeButton.setVisibility(VISIBLE);
        } else {
            closeButton.setVisibility(INVISIBLE);
        }
    }

    /**
     * Hides this window, detaches the video and clears the field before notifying, so the listener
     * receives a video view with no parent. A second call does nothing.
     */
    public void closeVideo() {
        if (videoView == null) {
            return;
        }

        View floatingVideo = videoView;
        setVisibility(GONE);
        ViewUtils.removeFromParent(videoView);
        videoView = null;

        if (closeListener != null) {
            closeListener.onClose(this, floatingVideo, userId);
        }
    }

    /**
     * The pivot is the horizontal centre, half the width above the bottom edge. At left 100, top
     * 50, size 200 by 300, it is (200, 250).
     */
    public void notifyVideoMove() {
        if (moveListener != null) {
            int halfWidth = getWidth() >> 1;
            Point pivotPoint = new Point(getLeft() + halfWidth, getTop() + getHeight() - halfWidth);
            moveListener.onMove(this.userId, pivotPoint);
        }
    }

    public View getVideoView() {
        return videoView;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        updateVideoContainerVisibility();
    }

    public void setOnCloseFloatingVideo(OnCloseFloatingVideo closeListener) {
        this.closeListener = closeListener;
    }

    public void setOnFloatingVideoMove(OnFloatingVideoMove moveListener) {
        this.moveListener = moveListener;
    }

    public void setShowCloseButton(boolean showCloseButton) {
        this.showCloseButton = showCloseButton;
        updateCloseButtonVisibility();
    }

    public void setVideoOn(boolean videoOn) {
        this.videoOn = videoOn;
        updateVideoContainerVisibility();
    }

    protected PrepareFloatingView() {
        super(null);
    }

    public interface OnFloatingVideoMove {
        void onMove(long userId, Point pivotPoint);
    }
}
