/*
 * Base frame for a classroom participant tile that holds an info area, a video view and an avatar
 * image, and draws them clipped to a rounded rectangle with a colored border on top. Construction
 * sets a default style and border paint, and setUserViewStyle later replaces both and relayouts.
 * Subclasses supply the video view through setUpVideoView. The show-video flag and the visibility
 * helpers toggle the children. The member set by setUserInfo is read by setShowVideo, so it must
 * be set first.
 */
package com.rendavel.classroom.userview.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.cydevex.ui.ViewUtil;

import com.rendavel.classroom.base.model.UserViewStyle;
import com.rendavel.classroom.router.ClassRoomRouterConstant;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.utils.AndroidPlatformUtil;

public abstract class ClassRoomUserViewBase extends FrameLayout {
    public FrameLayout infoView;
    public View videoView;
    public ImageView avatarView;

    public String avatarUrl;

    private MemberInfo userInfo;

    /**
     * Current border style. The padding, the paint stroke and the corner radii are all derived
     * from it and must be updated together, as setUserViewStyle does.
     */
    private UserViewStyle style;
    /**
     * Corner radii shared by the clip path and the border. setUserViewSquare can replace them with
     * the view size.
     */
    private float radiusX;
    private float radiusY;
    protected Paint borderPaint;
    protected boolean showVideo;
    public ClassRoomUserViewBase(@NonNull Context context) {
        this(context, null);
    }

    public ClassRoomUserViewBase(
            @NonNull Context context,
            @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassRoomUserViewBase(
            @NonNull Context context,
            @Nullable AttributeSet attrs,
            int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ClassRoomUserViewBase(
            @NonNull Context context,
            @Nullable AttributeSet attrs,
            int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initStyle();
    }

    /**
     * The default border is a 2dp blue line with a 10dp spacing value passed to the style, and the
     * corner radius comes from the style object.
     */
    private void initStyle() {
        int borderSpaceWidth = AndroidPlatformUtil.dpToPx(10.0F, getContext());
        int borderWidth = AndroidPlatformUtil.dpToPx(2.0F, getContext());
        int borderColor = Color.parseColor("#2C9EEC");
        style = new UserViewStyle(borderColor, borderWidth, borderSpaceWidth);
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        // The stroke is twice the border width because it is centered on a rect inset by only half
        // the width, and the outer part is clipped away. With a 4px border the stroke spans -2 to
        // 6px, leaving a visible band from 0 to 6px.
        borderPaint.setStrokeWidth(borderWidth * 2);
        borderPaint.setColor(borderColor);
        radiusX = style.borderRadius;
        radiusY = style.borderRadius;
        // Insets the children by the border width from each edge.
        setPadding(borderWidth, borderWidth, borderWidth, borderWidth);

    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Uses the measured size, and the local named children holds the width.
        int children = getMeasuredWidth();
        int height = getMeasuredHeight();
        RectF rect = new RectF(0, 0, children, height);

        float borderWidth = style.borderWidth * 1.0f / 2;
        RectF borderRect = new RectF(borderWidth, borderWidth, children - borderWidth, height - borderWidth);

        // Children are drawn inside the rounded clip, and the border is drawn afterwards so it
        // sits above them.
        Path path = new Path();
        path.addRoundRect(rect, radiusX, radiusY, Path.Direction.CW);
        // Any failure from clipPath is swallowed, so the children are then drawn unclipped but the
        // border is still drawn.
        try {
            canvas.clipPath(path);
        } catch (Throwable ignored) {
        }
        super.dispatchDraw(canvas);
        canvas.drawRoundRect(borderRect,radiusX, radiusY, borderPaint);
    }

    /**
     * Does nothing, and keeps the old url, when there is no avatar view. Otherwise it records the
     * url and hands loading to the shared image loader.
     */
    public void setUserAvatar(String url) {
        if (avatarView == null) {
            return;
        }
        avatarUrl = url;
        ImageLoadUtil.instance.getImageLoader().displayImage(url, avatarView);
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setShowAvatarView(boolean show) {
        ViewUtil.setVisible(show, avatarView);
    }


    public abstract void setUpVideoView(@Nullable View view);

    public void setShowVideo(boolean showVideo) {
        // Requests for test users are ignored, leaving showVideo unchanged, and getUserInfo must
        // be non-null here.
        if (ClassRoomRouterConstant.INSTANCE.isTestUser(getUserInfo().getId())) {
            return;
        }
        this.showVideo = showVideo;
    }

    public void setVideoViewVisible(boolean visible) {
        // On the main thread the change is applied directly. From other threads it is posted to
        // the video view's queue, and it is dropped if no video view exists.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ViewUtil.setVisible(visible, videoView);
        } else {
            if (videoView != null) {
                videoView.post(() -> applyVideoVisibility(visible));
            }
        }
    }

    /**
     * 非主线程调用时，通过 post 在主线程中设置可见性
     */
    private void applyVideoVisibility(boolean visible) {
        ViewUtil.setVisible(visible, videoView);
    }

    public boolean getShowVideo() {
        return showVideo;
    }

    public void setShowInfoView(final boolean show) {
        ViewUtil.setVisible(show, infoView);
    }

    @CallSuper
    public void setUserInfo(final MemberInfo userInfo) {
        this.userInfo = userInfo;
    }

    public MemberInfo getUserInfo() {
        return userInfo;
    }

    public View getVideoView() {
        return videoView;
    }

    public UserViewStyle getUserViewStyle() {
        return style;
    }

    /**
     * 设置 UserView 边框样式
     */
    public void setUserViewStyle(UserViewStyle style) {
        // A null style is ignored. The stroke doubling matches initStyle, and requestLayout is
        // needed because the padding changes.
        if (style == null) {
            return;
        }
        this.style = style;
        this.borderPaint.setColor(style.borderColor);
        this.borderPaint.setStrokeWidth(style.borderWidth * 2);
        setPadding(style.borderWidth,
                style.borderWidth,
                style.borderWidth,
                style.borderWidth);
        radiusX = style.borderRadius;
        radiusY = style.borderRadius;
        requestLayout();
        invalidate();
    }

    public void setUserViewSquare(boolean userViewSquare) {
        // Passing true uses the style radius. Passing false sets the radii to the current width
        // and height, so a view that has not been laid out yet gets zero radii. Nothing is
        // invalidated here, so the change shows on the next draw.
        radiusX = userViewSquare ? style.borderRadius : getWidth();
        radiusY = userViewSquare ? style.borderRadius : getHeight();
    }
}
