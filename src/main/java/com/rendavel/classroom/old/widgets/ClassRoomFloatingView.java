/*
 * Shows one video view in a floating frame with rounded corners, together with the member's
 * avatar, and reports closing and position to listeners. showVideo takes a video view, detaches it
 * from its old parent and adds it to the inner container; closeVideo hides the frame, releases
 * that view and passes it to the close listener. The videoView and member fields are shared state,
 * and member is set only by showVideo, so closeVideo and notifyMove expect showVideo to have run
 * first. The close button follows the showCloseButton flag and the video container follows the
 * videoOn flag, each through its own update method.
 */
package com.rendavel.classroom.old.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.cydevex.ui.widget.CornerFrameLayout;
import cn.cydevex.util.app.AppInstanceHelper;

import com.rendavel.classroom.R;
import com.rendavel.classroom.base.utils.ViewUtils;
import com.obvalia.account.image.MemberInfo;

public class ClassRoomFloatingView extends FrameLayout {

    private ImageView avatarView;
    private ImageView closeButton;
    private FrameLayout videoContainer;
    private CornerFrameLayout backgroundLayout;
    private CornerFrameLayout cornerLayout;
    /**
     * The video view now inside videoContainer; null before showVideo and after closeVideo.
     */
    private View videoView;
    private MemberInfo member;

    private boolean showCloseButton = false;
    /**
     * Starts true, so a newly shown video is visible until setVideoOn(false) is called.
     */
    private boolean videoOn = true;
    private OnCloseFloatingVideo closeListener;
    private OnFloatingVideoMove moveListener;

    public ClassRoomFloatingView(Context context) {
        this(context, null);
    }

    public ClassRoomFloatingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassRoomFloatingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The child lookups must run before updateCloseButton and setClickListeners, because both
        // use closeButton.
        initViews(context);
        // With the default flag false, the close button starts INVISIBLE and keeps its layout
        // space.
        updateCloseButton();
        setClickListeners();
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.L, this);
        cornerLayout = (CornerFrameLayout) findViewById(R.id.r);
        backgroundLayout = findViewById(R.id.S0);
        videoContainer = (FrameLayout) findViewById(R.id.A2);
        closeButton = (ImageView) findViewById(R.id.g0);
        avatarView = (ImageView) findViewById(R.id.X);
    }

    private void onCloseClick(View v) {
        closeVideo();
    }

    private void setClickListeners() {
        closeButton.setOnClickListener(v -> onCloseClick(v));
    }

    public void closeVideo() {
        // Keeps a local reference so the listener still receives the view after the field is
        // cleared.
        View videoView = this.videoView;
        // Does nothing when no video is shown, so repeated calls notify the listener only once per
        // showVideo.
        if (videoView != null) {
            setVisibility(View.GONE);
            com.rendavel.classroom.base.utils.ViewUtils.releaseView(this.videoView);
            this.videoView = null;
            OnCloseFloatingVideo onCloseFloatingVideo = this.closeListener;
            if (onCloseFloatingVideo != null) {
                // member is non-null here because showVideo sets it together with videoView, and
                // showVideo has already read its avatar.
                onCloseFloatingVideo.onVideoClosed(this, videoView, member.getId());
            }
        }
    }

    public void notifyMove() {
        OnFloatingVideoMove onFloatingVideoMove = this.moveListener;
        if (onFloatingVideoMove != null) {
            // Reports the frame's center in parent coordinates: left 100, width 200, top 40 and
            // height 120 give (200, 100). Call it after the frame is moved so the values reflect
            // the new position.
            onFloatingVideoMove.onVideoMove(member.getId(), new Point(getLeft() + getWidth() / 2, getTop() + getHeight() / 2));
        }
    }


    public View getVideoView() {
        return this.videoView;
    }

    public void setCornerBackground(int cornerSize, Bitmap bitmap) {
        if (cornerLayout != null) {
            cornerLayout.setCornerSize(cornerSize);
            backgroundLayout.setCornerSize(cornerSize);
            // Only backgroundLayout gets the bitmap; cornerLayout only takes the same radius. Both
            // are skipped when the cornerLayout lookup found nothing.
            backgroundLayout.setBackground(new BitmapDrawable(bitmap));
        }
    }

    public void showVideo(View videoView, MemberInfo pMember, int width, int height) {
        // A null view leaves the current video and the frame's visibility unchanged.
        if (videoView == null) {
            return;
        }

        setVisibility(View.VISIBLE);
        if (this.videoView != null) {
            // The previous video is only removed from the container; it is not released and the
            // close listener is not called.
            videoContainer.removeView(this.videoView);
            this.videoView = null;
        }

        // A view can have only one parent and addView throws if it still has one, so the view is
        // first detached from wherever it was.
        if (videoView.getParent() instanceof ViewGroup) {
            ((ViewGroup) videoView.getParent()).removeView(videoView);
        }
        this.videoView = videoView;
        this.member = pMember;

        // Zero means fill: width 0 and height 360 give MATCH_PARENT by 360 px, centered.
        width = width == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : width;
        height = height == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : height;
        LayoutParams videoLayoutParams = new FrameLayout.LayoutParams(
                width,
                height);
        videoLayoutParams.gravity = Gravity.CENTER;
        videoView.setLayoutParams(videoLayoutParams);

        // Loads the member's avatar into avatarView, with a bundled mipmap as the placeholder.
        AppInstanceHelper.getInstance().getImageLoader().displayImage(pMember.getAvatar(), avatarView, R.mipmap.c);

        videoContainer.addView(videoView);
        // Reapplies the current videoOn flag, so the new video obeys an earlier setVideoOn(false).
        updateVideoVisibility();
    }

    /**
     * 是否开启视频
     */
    private void updateVideoVisibility() {
        // Guards against calls made before the children have been looked up.
        if (videoContainer == null) {
            return;
        }

        if (videoOn) {
            videoContainer.setVisibility(View.VISIBLE);
        } else {
            videoContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs only when this view is inflated from XML; the children were already found in the
        // constructor.
        updateVideoVisibility();
    }

    public void setOnCloseFloatingVideo(OnCloseFloatingVideo listener) {
        this.closeListener = listener;
    }

    public void setOnFloatingVideoMove(OnFloatingVideoMove listener) {
        this.moveListener = listener;
    }

    public void setShowCloseButton(boolean showCloseButton) {
        this.showCloseButton = showCloseButton;
        updateCloseButton();
    }

    private void updateCloseButton() {
        if (closeButton == null) {
            return;
        }
        if (this.showCloseButton) {
            closeButton.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE, so the layout does not shift when the button is toggled.
            closeButton.setVisibility(View.INVISIBLE);
        }
    }

    public void setVideoOn(boolean on) {
        this.videoOn = on;
        updateVideoVisibility();
    }

    public interface OnCloseFloatingVideo {
        /**
         * pFloatingView is this frame, pVideoView is the released video view, and pUserID is the
         * id of the member passed to showVideo.
         */
        void onVideoClosed(View pFloatingView, View pVideoView, long pUserID);
    }

    public interface OnFloatingVideoMove {
        /**
         * pPoint is the frame center computed by notifyMove.
         */
        void onVideoMove(long pUserID, Point pPoint);
    }
}
