/*
 * Adds drag-to-move to the base container, plus slots for a user's video, avatar, info panel and
 * an optional bottom image. A drag starts in onInterceptTouchEvent. ACTION_DOWN records the touch
 * point, the current size and margins, and whether the view lies fully inside the shared DragArea;
 * a move past the paging touch slop then takes the gesture from the children. onTouchEvent shifts
 * the margins by each finger delta, clamped to the area when the view started inside it. On
 * release it either reports the new margins through DragPositionCallback or snaps back with
 * restorePosition. None of this runs until setUserViewDraggable(true) is called.
 */
package com.rendavel.classroom.base.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.CallSuper;

import cn.cydevex.ui.ViewUtil;

import com.rendavel.classroom.base.model.DragArea;
import com.obvalia.account.AccountImpl;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.glide.ImageLoaderImpl;
import com.obvalia.image.imageloader.ImageLoadUtil;

/**
 * 房间公共容器
 */
public abstract class ClassRoomCommonView extends ClassRoomBaseView {

    /**
     * 悬浮窗拖动时的位置坐标回调
     */
    public interface DragPositionCallback {
        /**
         * Receives the user's id (0 when no user is set) and the final left and top margins in
         * pixels.
         */
        void onDragEnd(long userId, int left, int top);
    }

    public String avatarUrl;
    public View videoView;
    public FrameLayout infoView;
    public ImageView avatarView;

    /**
     * Raw screen coordinates of the last touch point; onTouchEvent moves them forward after each
     * applied move, so each delta is measured from the previous event.
     */
    private float downRawX = 0f, downRawY = 0f;
    /**
     * Snapshot taken at ACTION_DOWN in onInterceptTouchEvent and used by restorePosition; it is
     * all zero until the first gesture. dragBounded records whether the view began that gesture
     * inside the drag area.
     */
    protected int startLeftMargin, startTopMargin, startWidth, startHeight;
    protected boolean dragBounded;
    protected boolean extra;
    /**
     * touchIntercepted is cleared at the start of every onInterceptTouchEvent call and set only
     * through setTouchLocked; while it is true, onTouchEvent passes events to the normal View
     * handling.
     */
    private boolean draggable, touchIntercepted;
    private int touchSlop;
    private DragPositionCallback dragPosCallback;
    private MemberInfo userInfo;
    private long roomId;
    private ImageView scaledImageView;


    public ClassRoomCommonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop(context);
    }

    /**
     * The paging slop, in pixels, is the distance a move must exceed before onInterceptTouchEvent
     * treats it as a drag.
     */
    private void initTouchSlop(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledPagingTouchSlop();
    }

    /**
     * 悬浮窗是否在所属的拖动区域上
     *
     * @return true or false
     */
    private boolean isInDragArea() {
        // Returns false when there are no params. Containment uses the margins for position and
        // the current width and height: with the area at left 0 and width 1000, a 300-wide view at
        // margin 700 fits (1000 ≤ 1000), but at margin 701 it does not.
        ViewGroup.MarginLayoutParams lp = (MarginLayoutParams) getLayoutParams();
        if (lp == null) {
            return false;
        }

        DragArea area = DragArea.getInstance();
        int left = area.left;
        int right = area.left + area.width;
        int top = area.top;
        int bottom = area.top + area.height;

        return left <= lp.leftMargin && (getWidth() + lp.leftMargin) <= right
                && top <= lp.topMargin && (getHeight() + lp.topMargin) <= bottom;
    }

    /**
     * 移动到最开始的位置
     */
    public void restorePosition() {
        // Replaces the params with new ones built from the ACTION_DOWN snapshot, so other fields
        // of the old params, such as gravity, are not kept. If called before any gesture, the
        // snapshot is all zero and the view becomes 0x0 at the origin.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(startWidth, startHeight);
        layoutParams.leftMargin = startLeftMargin;
        layoutParams.topMargin = startTopMargin;
        setLayoutParams(layoutParams);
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

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        touchIntercepted = false;

        if (draggable) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downRawX = ev.getRawX();
                    downRawY = ev.getRawY();
                    // 保存初始的位置记录
                    startWidth = getWidth();
                    startHeight = getHeight();
                    startLeftMargin = getLeftMargin();
                    startTopMargin = getTopMargin();
                    // 悬浮窗是否在指定的区域内部
                    dragBounded = isInDragArea();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The sign of the delta does not matter here, because only absolute values are
                    // compared with the slop.
                    float dx = downRawX - ev.getRawX();
                    float dy = downRawY - ev.getRawY();
                    if ((Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)) {
                        // Returning true sends ACTION_CANCEL to the touched child and routes the
                        // rest of the gesture to onTouchEvent. Its deltas start from the down
                        // point saved above, so the slop distance is included in the first applied
                        // move.
                        return true;
                    }
                    break;
            }

            return false;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When the view is draggable and not locked, every event is consumed, including an
        // ACTION_DOWN that reaches this view directly because no child took it.
        if (draggable && !touchIntercepted) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - downRawX;
                    float dy = event.getRawY() - downRawY;
                    // The delta is clamped per axis against the laid-out edges: with the area's
                    // right edge at 1000 and getRight() at 950, a dx of 80 is cut to 50. The right
                    // and bottom limits are checked before the left and top ones.
                    if (dragBounded) {
                        // 拖动区域限制
                        DragArea area = DragArea.getInstance();
                        int left = area.left;
                        int right = area.left + area.width;
                        if (getRight() + dx >= right) {
                            dx = right - getRight();
                        } else if (getLeft() + dx <= left) {
                            dx = left - getLeft();
                        }
                        int top = area.top;
                        int bottom = area.top + area.height;
                        if (getBottom() + dy >= bottom) {
                            dy = bottom - getBottom();
                        } else if (getTop() + dy <= top) {
                            dy = top - getTop();
                        }
                    }
                    MarginLayoutParams lp = (MarginLayoutParams) getLayoutParams();
                    if (lp != null) {
                        // Adding a float to an int field drops the fraction (dx 3.7 moves by 3).
                        // Because the reference point is then reset to the current position, the
                        // dropped fraction is not carried into the next event.
                        lp.leftMargin += dx;
                        lp.topMargin += dy;
                        setLayoutParams(lp);
                        downRawX = event.getRawX();
                        downRawY = event.getRawY();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // On release the final position (its margins) is reported only if it lies
                    // inside the area and a callback is set; otherwise the window snaps back. A
                    // missing userInfo is reported as id 0.
                    if (isInDragArea() && dragPosCallback != null) {
                        dragPosCallback.onDragEnd(userInfo != null ? userInfo.getId() : 0, getLeftMargin(), getTopMargin());
                    } else {
                        restorePosition();
                    }
                    // Cleared so the next gesture works out its bounding again at its own
                    // ACTION_DOWN.
                    dragBounded = false;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A cancelled gesture never reports a position; the view returns to where the
                    // gesture started.
                    restorePosition();
                    dragBounded = false;
                    break;
            }

            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    /** True when this view shows the signed-in user. */
    public boolean isSelf() {
        return userInfo != null && userInfo.getId() == AccountImpl.getImpl().getAccountIdNumber();
    }

    /** Locks out dragging for the gesture in progress; the next intercepted gesture clears it. */
    public void setTouchLocked(boolean touchLocked) {
        this.touchIntercepted = touchLocked;
    }

    /**
     * Shows the image at the bottom of the view, sized as the given fraction of the view (an empty
     * url hides it).
     */
    public void setScaledImage(String url, double scale) {
        // The image view is created and added on the first call and reused on later calls.
        if (scaledImageView == null) {
            scaledImageView = new ImageView(getContext());
            addView(scaledImageView);
        }
        ViewUtil.setVisible(url != null && !url.isEmpty(), scaledImageView);
        ImageLoaderImpl.Companion.getInstance().displayImage(url, scaledImageView);
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            // Sized from this view's layout params, not its measured size: a scale of 0.5 on
            // params of 200x100 gives a 100x50 image anchored to the bottom. When there are no
            // params, the image's size is left unchanged.
            FrameLayout.LayoutParams imageLp = new FrameLayout.LayoutParams((int) (scale * lp.width), (int) (scale * lp.height));
            imageLp.gravity = android.view.Gravity.BOTTOM;
            scaledImageView.setLayoutParams(imageLp);
        }
    }

    public void setDragPosCallback(DragPositionCallback dragPosCallback) {
        this.dragPosCallback = dragPosCallback;
    }

    public void setExtra(boolean extra) {
        this.extra = extra;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public void setShowAvatarView(boolean visible) {
        ViewUtil.setVisible(visible, avatarView);
    }

    public void setShowInfoView(boolean visible) {
        ViewUtil.setVisible(visible, infoView);
    }


    /**
     * 需要子类实现添加和初始化视频view的方法
     *
     * @param videoView 视频渲染view
     */
    public abstract void setUpVideoView(View videoView);


    /**
     * The url is stored only when an avatar view exists; without one the call does nothing, and
     * getAvatarUrl keeps its old value.
     */
    public void setUserAvatar(String avatarUrl) {
        if (avatarView != null) {
            this.avatarUrl = avatarUrl;
            ImageLoadUtil.instance.getImageLoader().displayImage(avatarUrl, avatarView);
        }
    }

    /**
     * Overrides must call this method so that isSelf and the drag-end callback see the stored
     * user.
     */
    @CallSuper
    public void setUserInfo(MemberInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void setUserViewDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    /**
     * 视频窗口渲染窗口
     *
     * @param show 显示或隐藏
     */
    public void setVideoViewVisible(boolean show) {
        ViewUtil.setVisible(show, videoView);
    }
}
