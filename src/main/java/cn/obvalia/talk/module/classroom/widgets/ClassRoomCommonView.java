/*
 * An abstract classroom tile that adds participant content and finger dragging to the rounded base
 * view. The content is a video view, an avatar, an info panel and a bottom-anchored scaled image,
 * and subclasses supply these through setUpVideoView and the public fields. A drag starts in
 * onInterceptTouchEvent, which snapshots the current size and margins into the saved fields and
 * decides whether movement is clamped to DragArea. onTouchEvent then moves the view by changing
 * its margins, and on release it either reports the new position or restores the snapshot.
 * setDefaultLayout seeds both the default and saved layouts, and each setLayoutParams call resizes
 * the scaled image.
 */
package cn.obvalia.talk.module.classroom.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.cydevex.ui.ViewUtil;
import cn.cydevex.webimage.ImageLoaderImpl;
import cn.obvalia.talk.module.classroom.model.DragArea;

import com.obvalia.image.MemberInfo;

public abstract class ClassRoomCommonView extends ClassRoomBaseView {
    public View videoView;
    public ImageView avatarView;
    public FrameLayout infoView;
    protected ImageView scaledImageView;
    /**
     * Layout given to setDefaultLayout, which resetDefaultLayout reapplies.
     */
    protected int defaultWidth, defaultHeight;
    protected int defaultLeftMargin, defaultTopMargin;
    /**
     * Snapshot taken at each drag's ACTION_DOWN, or copied from the defaults. restoreSavedLayout
     * reapplies it when a drag is cancelled or ends outside the drag area.
     */
    protected int savedWidth, savedHeight;
    protected int savedLeftMargin, savedTopMargin;
    public String avatarUrl;
    private long roomId;
    private MemberInfo userInfo;
    /**
     * Fraction of the view's width and height used for the scaled image. It stays 0.0 until
     * setScaledImage is called, which gives a 0 × 0 image.
     */
    protected double scale;

    public interface DragPositionCallback {
        void onDragFinished(long userId, int leftMargin, int topMargin);
    }

    /**
     * True when the view lay fully inside DragArea at touch down; only then is movement clamped to
     * that area.
     */
    protected boolean dragBounded;
    private DragPositionCallback dragPosCallback;

    public abstract void setUpVideoView(@NonNull View view);

    protected boolean extra;
    private boolean draggable;
    private boolean touchLocked;
    /**
     * Paging touch slop in pixels. Movement beyond it on either axis turns a touch into a drag.
     */
    private int touchSlop;

    private float touchDownX = 0f, touchDownY = 0f;

    public ClassRoomCommonView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassRoomCommonView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initTouchSlop(context);
    }

    private void initTouchSlop(Context context) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledPagingTouchSlop();
    }

    /**
     * Tests the view's whole rectangle, margins plus current size, against the DragArea rectangle
     * with inclusive edges. For example, with an area of left 0 and width 1000, a 300-wide view at
     * leftMargin 700 reaches exactly 1000 and passes, while at 701 it fails. Returns false when
     * the view has no layout params.
     */
    private boolean isWithinDragArea() {
        FrameLayout.MarginLayoutParams lp = (FrameLayout.MarginLayoutParams) getLayoutParams();
        if (lp != null) {
            DragArea dragArea = DragArea.getInstance();
            int minX = dragArea.left;
            int maxX = minX + dragArea.width;
            int minY = dragArea.top;
            int maxY = minY + dragArea.height;

            if (lp.leftMargin >= minX && lp.leftMargin + getWidth() <= maxX && lp.topMargin >= minY &&
                    lp.topMargin + getHeight() <= maxY) {
                return true;
            }
        }
        return false;
    }

    public void setTouchLocked(boolean touchLocked) {
        this.touchLocked = touchLocked;
    }

    public boolean isExtra() {
        return extra;
    }

    /**
     * Replaces the params with a new FrameLayout.LayoutParams, so fields set on the old params
     * other than size and these two margins are not carried over.
     */
    public void restoreSavedLayout() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(savedWidth, savedHeight);
        lp.leftMargin = savedLeftMargin;
        lp.topMargin = savedTopMargin;
        setLayoutParams(lp);
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public long getRoomId() {
        return roomId;
    }

    public MemberInfo getUserInfo() {
        return userInfo;
    }

    public View getVideoView() {
        return videoView;
    }

    public void resetDefaultLayout() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(defaultWidth, defaultHeight);
        lp.leftMargin = defaultLeftMargin;
        lp.topMargin = defaultTopMargin;
        setLayoutParams(lp);
    }

    /**
     * Sizes the image as scale times the given params' width and height, anchored to the bottom.
     * For example, scale 0.5 on a 300 × 200 view gives 150 × 100.
     */
    private void updateScaledImageLayout(ViewGroup.LayoutParams layoutParams) {
        if (layoutParams != null && scaledImageView != null) {
            int viewW = layoutParams.width, viewH = layoutParams.height;
            int imageW = (int) (scale * (double) viewW), imageH = (int) (scale * (double) viewH);

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(imageW, imageH);
            lp.gravity = Gravity.BOTTOM;
            scaledImageView.setLayoutParams(lp);
        }
    }

    /**
     * Does nothing until a subclass creates scaledImageView. An empty url hides the image view,
     * but the loader is still called with that url.
     */
    public void setScaledImage(String url, double scale) {
        if (scaledImageView != null) {
            this.scale = scale;
            ViewUtil.setVisible(!TextUtils.isEmpty(url), scaledImageView);
            ImageLoaderImpl.getInstance().displayImage(url, scaledImageView);

            updateScaledImageLayout(this.getLayoutParams());
        }
    }

    /**
     * Also copies the values into the saved layout, so a restore before any drag returns the view
     * to this default.
     */
    public void setDefaultLayout(int width, int height, int leftMargin, int topMargin) {
        defaultWidth = width;
        defaultHeight = height;
        defaultLeftMargin = leftMargin;
        defaultTopMargin = topMargin;

        savedWidth = defaultWidth;
        savedHeight = defaultHeight;
        savedLeftMargin = defaultLeftMargin;
        savedTopMargin = defaultTopMargin;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every event passing through interception clears touchLocked, so a lock set with
        // setTouchLocked holds only until the next such event.
        touchLocked = false;
        if (draggable) {
            int action = ev.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Raw screen coordinates are used because the view itself moves during the
                    // drag, which would shift view-relative coordinates.
                    touchDownX = ev.getRawX();
                    touchDownY = ev.getRawY();

                    // getLeftMargin and getTopMargin throw unless the params are
                    // FrameLayout.LayoutParams, so a draggable view must be laid out with those
                    // params.
                    savedWidth = getWidth();
                    savedHeight = getHeight();
                    savedLeftMargin = getLeftMargin();
                    savedTopMargin = getTopMargin();
                    dragBounded = isWithinDragArea();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float deltaX = touchDownX - ev.getRawX();
                    float deltaY = touchDownY - ev.getRawY();
                    // Returning true takes the gesture from the children, and its later events go
                    // to onTouchEvent. The sign of the delta does not matter here because only its
                    // size is compared with the slop.
                    if (Math.abs(deltaX) > touchSlop || Math.abs(deltaY) > touchSlop) {
                        return true;
                    }
                    break;
            }
            // While draggable, smaller movements and all other actions are left to the children.
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While draggable and unlocked, this consumes every event that reaches it, including a
        // DOWN that no child took.
        if (draggable && !touchLocked) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    touchDownX = event.getRawX();
                    touchDownY = event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Delta since the last processed event, because the down position is reset
                    // after each move.
                    float deltaX = event.getRawX() - touchDownX;
                    float deltaY = event.getRawY() - touchDownY;

                    if (dragBounded) {
                        DragArea dragArea = DragArea.getInstance();
                        int minX = dragArea.left;
                        int maxX = minX + dragArea.width;

                        // Clamps the step so the edge lands on the area boundary. For example,
                        // with an area from 0 to 1000 and the right edge at 950, a deltaX of 80
                        // would give 1030, so deltaX becomes 50. Only one side per axis is
                        // adjusted, and the far side is checked first.
                        if (getRight() + deltaX >= maxX) {
                            deltaX = maxX - getRight();
                        } else if (getLeft() + deltaX <= minX) {
                            deltaX = minX - getLeft();
                        }

                        int minY = dragArea.top;
                        int maxY = minY + dragArea.height;

                        if (getBottom() + deltaY >= maxY) {
                            deltaY = maxY - getBottom();
                        } else if (getTop() + deltaY <= minY) {
                            deltaY = minY - getTop();
                        }
                    }

                    FrameLayout.MarginLayoutParams lp = (FrameLayout.MarginLayoutParams) getLayoutParams();
                    if (lp != null) {
                        // The int cast drops the fractional pixels of each step.
                        lp.leftMargin = (int) (lp.leftMargin + deltaX);
                        lp.topMargin = (int) (lp.topMargin + deltaY);
                        setLayoutParams(lp);

                        touchDownX = event.getRawX();
                        touchDownY = event.getRawY();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // The new position is kept only when the view ends fully inside the area and a
                    // callback is set; otherwise the snapshot from touch down is restored.
                    if (isWithinDragArea() && dragPosCallback != null) {
                        // The user id is 0 when no user info is set; the position is reported as
                        // the current margins.
                        dragPosCallback.onDragFinished(userInfo != null ? userInfo.getId() : 0, getLeftMargin(), getTopMargin());
                    } else {
                        restoreSavedLayout();
                    }
                    dragBounded = false;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    restoreSavedLayout();
                    dragBounded = false;
                    break;
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void setDragPosCallback(DragPositionCallback dragPosCallback) {
        this.dragPosCallback = dragPosCallback;
    }

    public void setExtra(boolean extra) {
        this.extra = extra;
    }

    /**
     * Every layout change made through this method, including each drag step, restores and the
     * margin setters, also resizes the scaled image to match.
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);

        updateScaledImageLayout(params);
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public void setShowAvatarView(boolean showAvatarView) {
        ViewUtil.setVisible(showAvatarView, this.avatarView);
    }

    public void setShowInfoView(boolean showInfoView) {
        ViewUtil.setVisible(showInfoView, this.infoView);
    }

    public void setUserAvatar(String avatar) {
        if (avatarView != null) {
            avatarUrl = avatar;
            ImageLoaderImpl.getInstance().displayImage(avatar, avatarView);
        }
    }

    /**
     * Overrides must call super so that getUserInfo and the id sent to the drag callback stay
     * current.
     */
    @CallSuper
    public void setUserInfo(MemberInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * When false, touches fall through to FrameLayout's default handling.
     */
    public void setUserViewDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public void setVideoViewVisible(boolean show) {
        ViewUtil.setVisible(show, this.videoView);
    }
}
