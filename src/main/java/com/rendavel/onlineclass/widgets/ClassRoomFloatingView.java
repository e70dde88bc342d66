/*
 * Floating, corner-rounded frame that hosts one member's video view and reports user actions on
 * it. The videoOn and showCloseButton flags drive the visibility of the video frame and close
 * button through two update methods, which skip the work while their views are absent. closeVideo
 * hides the whole view, detaches the video and hands it to the close listener. notifyMoved reports
 * an anchor point for the member to the move listener.
 */
package com.rendavel.onlineclass.widgets;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.cydevex.ui.widget.CornerFrameLayout;
import cn.obvalia.talk.module.classroom.utils.ViewUtils;

import com.obvalia.image.MemberInfo;

public class ClassRoomFloatingView extends FrameLayout {

    public interface OnFloatingVideoMove {
        void onFloatingVideoMoved(long memberId, Point coordinate);
    }

    public interface OnCloseFloatingVideo {
        void onFloatingVideoClosed(View floatingView, View videoView, long memberId);
    }

    private View videoView;
    private ImageView closeButton;
    private FrameLayout videoFrame;
    private OnCloseFloatingVideo closeListener;
    private OnFloatingVideoMove moveListener;
    private CornerFrameLayout cornerFrame;
    private CornerFrameLayout borderFrame;
    private MemberInfo member;
    private boolean videoOn;
    private boolean showCloseButton;

    protected ClassRoomFloatingView() {
        super(null);
    }

    public ClassRoomFloatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void updateVideoVisibility() {
        if (videoFrame == null) {
            return;
        }
        if (videoOn) {
            videoFrame.setVisibility(View.VISIBLE);
        } else {
            videoFrame.setVisibility(View.GONE);
        }
    }

    private void updateCloseButtonVisibility() {
        if (closeButton == null) {
            return;
        }
        if (showCloseButton) {
            closeButton.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the button's layout space, whereas the video frame goes GONE.
            closeButton.setVisibility(View.INVISIBLE);
        }
    }

    public void closeVideo() {
        // The local copy keeps the view for the listener after the field is cleared below.
        // Clearing the field makes a second call return early.
        final View curVideo = videoView;
        if (curVideo == null) {
            return;
        }

        setVisibility(View.GONE);
        ViewUtils.removeFromParent(videoView);
        videoView = null;

        if (closeListener != null) {
            // member must be set by this point, since its id is read without a check.
            closeListener.onFloatingVideoClosed(this, curVideo, member.getId());
        }
    }

    public void notifyMoved() {
        if (moveListener != null) {
            // The reported point is half a width in from the left and half a width up from the
            // bottom. For width 100, height 140, left 10 and top 20, radius is 50, x is 60 and y
            // is 110.
            int diameter = getWidth();
            int radius = diameter >> 1;
            int x = getLeft() + radius;
            int y = getTop() + getHeight() - radius;
            Point coordinate = new Point(x, y);
            moveListener.onFloatingVideoMoved(member.getId(), coordinate);
        }
    }

    public View getVideoView() {
        return videoView;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Applies the current videoOn once the children are inflated. videoOn starts false, so the
        // frame is hidden unless setVideoOn(true) ran first.
        updateVideoVisibility();
    }

    public void setBorderWidth(int width) {
        if (borderFrame != null) {
            // Equal padding on all four sides is what shows as the border width.
            borderFrame.setPadding(width, width, width, width);
        }
    }

    public void setCornerSize(int size) {
        if (cornerFrame != null) {
            // Both frames take the same corner size.
            cornerFrame.setCornerSize(size);
        }
        if (borderFrame != null) {
            borderFrame.setCornerSize(size);
        }
    }

    public void setOnCloseFloatingVideo(OnCloseFloatingVideo listener) {
        this.closeListener = listener;
    }

    public void setOnFloatingVideoMove(OnFloatingVideoMove listener) {
        this.moveListener = listener;
    }

    public void setShowCloseButton(boolean show) {
        showCloseButton = show;
        updateCloseButtonVisibility();
    }

    public void setVideoOn(boolean on) {
        videoOn = on;
        updateVideoVisibility();
    }
}
