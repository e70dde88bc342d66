/*
 * Shows a user's poster image inside a rounded inner container and hosts at most one video view,
 * stacked just above that poster. setUpVideoView detaches the incoming view from any old parent
 * and replaces the current one. It then adds the view centered, full size and hidden, and callers
 * toggle it visible afterwards. removeVideoView detaches it again and, when a float listener is
 * set and the user id is positive, hands it with relative coordinates to that listener. Child
 * views are bound in onFinishInflate, so methods that touch them need inflation to have finished.
 */
package com.rendavel.onlineclass.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.ui.widget.CornerFrameLayout;
import cn.cydevex.util.app.AppInstanceHelper;
import cn.obvalia.talk.module.classroom.classroom.R;
import cn.obvalia.talk.module.classroom.utils.ViewUtils;

import com.rendavel.onlineclass.classroom.listener.VideoViewManager;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.utils.AndroidPlatformUtil;

/**
 * 预备视图
 */

public class PrepareUserView extends FrameLayout implements View.OnClickListener, VideoViewManager {

    /**
     * 视频区域悬浮监听
     */
    public interface OnVideoFloatListener {
        void onVideoFloat(View floatVideoView, long userId, double relativeX, double relativeY);
    }

    /**
     * The hosted video view, null when there is none; set only by setUpVideoView and cleared by
     * removeVideoView.
     */
    private View videoView;
    private String userAvatar = "";
    /**
     * Defaults to 0; removeVideoView hands the view to the float listener only when this is
     * positive.
     */
    private long userId;
    private CornerFrameLayout container;
    private FrameLayout outerContainer;
    private ImageView posterView;
    private OnVideoFloatListener floatListener;

    private void bindViews() {
        container = (CornerFrameLayout) findViewById(R.id.container);
        outerContainer = (FrameLayout) findViewById(R.id.outerContainer);
        posterView = (ImageView) findViewById(R.id.imvAvatar);
    }

    public void updateVideoViewLayout(int width, int height) {
        if (null == videoView) {
            return;
        }
        // 0 stands for filling the parent: updateVideoViewLayout(640, 0) gives a view 640 px wide
        // and full height, centered in its parent. Other values, including negative layout
        // constants, pass through as given.
        if (0 == width) {
            width = LayoutParams.MATCH_PARENT;
        }
        if (0 == height) {
            height = LayoutParams.MATCH_PARENT;
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.gravity = Gravity.CENTER;
        videoView.setLayoutParams(params);
    }

    public void resetVideoView() {
        if (floatListener == null) {
            return;
        }
        if (null == videoView) {
            return;
        }
        // The long zeros widen to doubles, so the listener receives relative position 0, 0.
        removeVideoView(0L, 0L);
    }

    public void removeVideoView(double relativeX, double relativeY) {
        // Without a listener the video view stays attached, so detaching and handing off happen
        // together or not at all.
        if (floatListener == null) {
            return;
        }
        if (null == videoView) {
            return;
        }
        // Kept in a local because the field is nulled before the callback runs.
        View oldVideoView = videoView;
        ViewUtils.removeFromParent(videoView);
        videoView = null;
        if (userId > 0) {
            floatListener.onVideoFloat(oldVideoView, userId, relativeX, relativeY);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    @AutoClick
    @SensorsDataInstrumented
    public void onClick(View v) {
        // A click on the hosted video view is tracked, then re-dispatched as a click on this view
        // so this view's own click listener fires, then v is passed to the tracking helper.
        AutoClickHelper.trackClick(v);
        performClick();
        SensorsDataAutoTrackHelper.F(v);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }

    /**
     * 设置边框宽度
     * @param dpWidth 边框宽度
     */
    public void setBorderWidth(int dpWidth) {
        if (null != outerContainer) {
            // The pixel value becomes equal padding on all four sides of outerContainer; before
            // inflation nothing happens.
            int px = AndroidPlatformUtil.dpToPx(dpWidth, getContext());
            outerContainer.setPadding(px, px, px, px);
        }
    }

    /**
     * 设置悬浮监听
     */
    public void setOnVideoFloatListener(OnVideoFloatListener listener) {
        floatListener = listener;
    }

    public void setPostViewVisibility(boolean visible) {
        if (null != posterView) {
            if (visible) {
                posterView.setVisibility(View.VISIBLE);
            } else {
                posterView.setVisibility(View.GONE);
            }
        }
    }

    public void setPoster(String url) {
        AppInstanceHelper.getAppComponent().getImageLoader().loadImage(url, posterView);
    }

    @Override
    public void setUpVideoView(View child) {
        if (null == child) {
            return;
        }
        // addView throws if the child still has a parent, so it is detached first.
        if (child.getParent() != null) {
            ViewUtils.removeFromParent(child);
        }
        // A previous video view is detached without the float listener being told.
        if (videoView != null) {
            ViewUtils.removeFromParent(videoView);
            videoView = null;
        }
        videoView = child;

        // Needs container bound by onFinishInflate. The video is drawn right above the poster; if
        // the poster is not in container, indexOfChild gives -1 and the video lands at index 0,
        // below everything.
        int imageIndex = container.indexOfChild(posterView);
        // Runs after videoView is assigned, so the full-size centered params apply to the new
        // child.
        updateVideoViewLayout(0, 0);
        child.setOnClickListener(this);
        // Starts hidden; callers show it through setVideoViewVisibility or setVideoViewVisible.
        child.setVisibility(GONE);
        container.addView(child, imageIndex + 1);
    }

    public void setUserAvatar(String url) {
        // Null or empty urls are ignored, keeping the previous avatar value and image.
        if (!TextUtils.isEmpty(url)) {
            this.userAvatar = url;
            AppInstanceHelper.getAppComponent().getImageLoader().loadImage(url, posterView);
        }
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setVideoViewVisibility(boolean visible) {
        if (null != videoView) {
            if (visible) {
                videoView.setVisibility(View.VISIBLE);
            } else {
                videoView.setVisibility(View.GONE);
            }
        }
    }

    public void setVideoViewVisible(boolean visible) {
        if (null != videoView) {
            if (visible) {
                videoView.setVisibility(View.VISIBLE);
            } else {
                videoView.setVisibility(View.GONE);
            }
        }
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public long getUserId() {
        return userId;
    }

    public View getVideoView() {
        return videoView;
    }

    /**
     * 自定义LayoutParams 构建
     */
    public static class LayoutParamsWrapper extends LayoutParams {
        /**
         * A FrameLayout LayoutParams of 0 by 0 pixels that only subclasses or this package can
         * construct.
         */
        protected LayoutParamsWrapper() {
            super(0, 0);
        }
    }

    public PrepareUserView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PrepareUserView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
