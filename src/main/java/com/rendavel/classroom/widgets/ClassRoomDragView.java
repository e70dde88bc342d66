/*
 * Draggable tile that hosts one member's video inside a rounded-corner layout and can be expanded
 * and restored. Callers record the original size, margins and corner size through setters.
 * requestExpand then enters the enlarged state and reports the tile center through the callback.
 * restore, or setDragging, rebuilds the original layout params and reports back. Touch events are
 * forwarded to the hosted video view whenever one exists. onFinishInflate must have run before
 * setVideoView, applyCornerSize, expand or restore, because these use the child views found there.
 */
package com.rendavel.classroom.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.cydevex.ui.widget.CornerFrameLayout;

import com.rendavel.classroom.R;
import com.rendavel.classroom.listener.IUserInfoView;
import com.rendavel.classroom.listener.TouchEventInterceptor;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.utils.AppInstanceHelper;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class ClassRoomDragView extends FrameLayout implements IUserInfoView, TouchEventInterceptor {
    private MemberInfo user;
    private CornerFrameLayout cornerLayout;
    private ImageView closeButton;
    private View videoView;
    /**
     * Checked only by requestExpand; when it is false the tile never enlarges.
     */
    private boolean draggable = true;
    /**
     * True from enlarge until resetLayout, and restore does nothing unless it is set.
     */
    private boolean expanded = false;
    private int originCornerSize;
    private int originWidth;
    private int originHeight;
    private int originLeftMargin;
    private int originTopMargin;
    private boolean dragging;
    /**
     * While true, applyBackground leaves the corner layout's background untouched and
     * fitVideoAspect skips resizing.
     */
    private boolean transparentBackground = true;
    private int backgroundColor = Color.BLACK;
    private Callback callback;

    public ClassRoomDragView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Inflates without attaching to the parent, so the caller adds the view and sets its layout
     * params.
     */
    public static ClassRoomDragView create(ViewGroup parent, MemberInfo user) {
        ClassRoomDragView view = (ClassRoomDragView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.C, parent, false);
        view.setUser(user);
        return view;
    }

    private void enlarge() {
        expanded = true;
        // The close button is shown only on tablets.
        if (BaseApp.isTablet()) {
            closeButton.setVisibility(VISIBLE);
        } else {
            closeButton.setVisibility(GONE);
        }
        LayoutParams lp = (LayoutParams) cornerLayout.getLayoutParams();
        // While enlarged, the corner layout's background is cleared to fully transparent and the
        // layout is shifted down 15dp.
        cornerLayout.setBackgroundColor(0);
        if (lp != null) {
            lp.topMargin = AutoSizeUtils.dp2px(getContext(), 15);
        }
    }

    private void onCloseClick(View v) {
        restore();
    }

    private void applyBackground() {
        if (!transparentBackground) {
            cornerLayout.setBackgroundColor(backgroundColor);
        }
    }

    /**
     * Claims touches only when a video view is present, which is what lets handleTouch forward to
     * videoView without a null check.
     */
    @Override
    public boolean onIntercept(MotionEvent ev) {
        return hasVideoView();
    }

    @Override
    public void handleTouch(MotionEvent ev) {
        videoView.dispatchTouchEvent(ev);
    }

    /**
     * No-op unless expanded. The callback receives the member after the layout has been reset, and
     * dragging is cleared last.
     */
    public void restore() {
        if (!expanded) {
            return;
        }
        resetLayout();
        if (callback != null) {
            callback.onRestored(user);
        }
        dragging = false;
    }

    public boolean isDragging() {
        return dragging;
    }

    public int getPositionX() {
        LayoutParams lp = (LayoutParams) getLayoutParams();
        // Horizontal center from the layout params; for example, leftMargin 30 and width 100 give
        // 80.
        return lp.leftMargin + lp.width / 2;
    }

    public int getPositionY() {
        LayoutParams lp = (LayoutParams) getLayoutParams();
        // Measures from the top margin down to half a width above the bottom edge; for example,
        // height 200, width 100 and topMargin 50 give 200.
        return lp.height - lp.width / 2 + lp.topMargin;
    }

    @Override
    public MemberInfo getUserInfo() {
        return user;
    }

    public View getVideoView() {
        return videoView;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public boolean hasVideoView() {
        return videoView != null;
    }

    /**
     * Undoes enlarge by hiding the close button, restoring the corner size and background, and
     * dropping the 15dp offset. It then replaces the params with fresh ones built from the origin
     * values, so fields such as gravity are not carried over.
     */
    public void resetLayout() {
        expanded = false;
        closeButton.setVisibility(GONE);
        applyCornerSize(originCornerSize);
        applyBackground();
        LayoutParams layout = (LayoutParams) cornerLayout.getLayoutParams();
        if (layout != null) {
            layout.topMargin = 0;
        }
        layout = new LayoutParams(originWidth, originHeight);
        layout.leftMargin = originLeftMargin;
        layout.topMargin = originTopMargin;
        setLayoutParams(layout);
    }

    /**
     * With notify set, starting a drag reports the position, and ending one calls restore, which
     * only acts when expanded.
     */
    public void setDragging(boolean dragging, boolean notify) {
        this.dragging = dragging;
        if (notify) {
            if (dragging) {
                notifyMoved();
            } else {
                restore();
            }
        }
    }

    /**
     * These are the values resetLayout restores, and they stay zero until set.
     */
    public void setOriginLayout(int width, int height, int leftMargin, int topMargin) {
        originWidth = width;
        originHeight = height;
        originLeftMargin = leftMargin;
        originTopMargin = topMargin;
    }

    public void fitVideoAspect(
            float aspect, int videoWidth, int videoHeight
    ) {
        // Resizing is skipped for a transparent background, nonpositive video sizes, or no video
        // view.
        if (transparentBackground
                || videoWidth <= 0
                || videoHeight <= 0
                || videoView == null) {
            return;
        }
        // This also catches NaN, and in that case the aspect comes from the video size.
        if (!(aspect > 0)) {
            aspect = (float) videoWidth / videoHeight;
        }
        // Compares the video aspect with the corner layout's. For example, a 400x300 container
        // (1.33) and aspect 1.78 give a delta of 0.44, so the height becomes 400/1.78 = 225 and
        // the video is sized 400x225 and centered. Within 0.01 either way nothing changes.
        float delta = aspect - (float) cornerLayout.getWidth() / cornerLayout.getHeight();
        videoWidth = cornerLayout.getWidth();
        videoHeight = cornerLayout.getHeight();
        if (delta > 0.01f) {
            videoHeight = (int) (videoWidth / aspect);
        } else if (delta < -0.01f) {
            videoWidth = (int) (videoHeight * aspect);
        } else {
            return;
        }
        LayoutParams layout = (LayoutParams) videoView.getLayoutParams();
        if (layout == null) {
            layout = new LayoutParams(videoWidth, videoHeight);
        } else {
            layout.width = videoWidth;
            layout.height = videoHeight;
        }
        layout.gravity = Gravity.CENTER;
        videoView.setLayoutParams(layout);
    }

    // region Override
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        cornerLayout = findViewById(R.id.P0);
        closeButton = findViewById(R.id.Q0);
        // The close listener is attached only when isAppHelperEnabled returns true; otherwise
        // tapping close does not restore.
        if (AppInstanceHelper.isAppHelperEnabled()){
            closeButton.setOnClickListener(this::onCloseClick);
        }
    }

    // endregion

    public void setBackground(boolean transparent, int color) {
        transparentBackground = transparent;
        // Black is neither stored nor applied, so it cannot replace a previously set color. The
        // transparency flag is always stored.
        if (color != Color.BLACK) {
            backgroundColor = color;
            applyBackground();
        }
    }

    // region Interactive
    public void notifyMoved() {
        if (callback != null) {
            Point point = new Point(getPositionX(), getPositionY());
            // user must be set whenever a callback is present, since its id is read here.
            callback.onPositionChanged(user.getId(), point);
        }
    }

    public void requestExpand() {
        // Expansion needs the tile to be draggable, plus a member, a callback and a visible video
        // view.
        if (!isDraggable() || user == null || callback == null) {
            return;
        }
        final View videoView = this.videoView;
        if (videoView == null || videoView.getVisibility() != VISIBLE) {
            return;
        }
        enlarge();
        LayoutParams lp = (LayoutParams) getLayoutParams();
        // Center of the tile in parent coordinates, taken from the margins plus the current width
        // and height, and reported after enlarge.
        int x = lp.leftMargin + getWidth() / 2;
        int y = lp.topMargin + getHeight() / 2;
        callback.onExpand(user, x, y);
    }
    // endregion

    // region Public interface
    public void applyCornerSize(int v) {
        cornerLayout.setCornerSize(v);
    }

    public void setCallback(@Nullable Callback callback) {
        this.callback = callback;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public void setOriginCornerSize(int v) {
        originCornerSize = v;
    }

    public void setUser(MemberInfo user) {
        this.user = user;
    }

    public void setVideoView(View videoView) {
        // Only a non-null view without a parent is accepted. Otherwise the call is ignored and any
        // earlier video view stays.
        if (videoView != null && videoView.getParent() == null) {
            this.videoView = videoView;
            LayoutParams layout = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT
            );
            this.videoView.setLayoutParams(layout);
            // Index 0 places the video beneath the corner layout's other children, and the tag
            // lets code holding the video view find this tile.
            cornerLayout.addView(this.videoView, 0);
            this.videoView.setTag(this);
        }
    }

    // endregion

    public interface Callback {
        void onRestored(MemberInfo user);

        void onExpand(MemberInfo user, int cx, int cy);

        void onPositionChanged(long userId, Point pos);
    }

}
