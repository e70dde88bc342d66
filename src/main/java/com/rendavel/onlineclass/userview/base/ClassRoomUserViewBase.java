/*
 * A frame view for a classroom participant that clips its children to a rounded rectangle and
 * draws a colored border over them. UserViewStyle holds the border color, width and radius.
 * initStyle and setUserViewStyle keep paint, padding and corner radii in step with it, and
 * dispatchDraw reads them on every frame. Subclasses supply the video view through setUpVideoView
 * and fill the public child view fields. Visibility setters route through ViewUtil, so they can be
 * called from any thread for the video view.
 */
package com.rendavel.onlineclass.userview.base;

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

import cn.cydevex.ui.ViewUtil;

import com.rendavel.classroom.base.model.UserViewStyle;
import com.rendavel.onlineclass.router.ClassRoomRouterConstant;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.utils.AndroidPlatformUtil;

/**
 * 教室人物视频View基类
 * 包括教室视频以及教室的相关信息
 */
public abstract class ClassRoomUserViewBase extends FrameLayout {


    public View videoView;

    public FrameLayout infoView;

    public ImageView avatarView;

    private MemberInfo userInfo;

    public String avatarUrl;

    protected boolean showVideo;

    /**
     * Corner radii used by dispatchDraw. They usually equal style.borderRadius, but
     * setUserViewSquare(false) replaces them with the view size.
     */
    private float radiusX;
    private float radiusY;

    private UserViewStyle style;

    protected Paint paint;

    public ClassRoomUserViewBase(Context context) {
        this(context, null);
    }

    public ClassRoomUserViewBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassRoomUserViewBase(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ClassRoomUserViewBase(Context context, AttributeSet attrs, int defStyleAttr,
                                 int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initStyle();
    }

    private void initStyle() {
        int radius = AndroidPlatformUtil.dpToPx(10, getContext());
        int strokeWidth = AndroidPlatformUtil.dpToPx(2, getContext());
        int strokeColor = Color.parseColor("#2C9EEC");
        style = new UserViewStyle(strokeColor, strokeWidth, radius);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is twice the border width because dispatchDraw centers it on a rect inset by
        // half the width, and the clip cuts away the outer part. With a 4px border the rect sits
        // 2px in, the stroke spans -2px to 6px, and 0 to 6px remains visible.
        paint.setStrokeWidth(strokeWidth * 2);
        paint.setColor(strokeColor);
        radiusX = radiusY = style.borderRadius;

        // The padding equals the border width, which pulls the children inward so the border
        // mostly frames them rather than covering them.
        setPadding(strokeWidth, strokeWidth, strokeWidth, strokeWidth);
    }

    public abstract void setUpVideoView(View v);

    @CallSuper
    public void setUserInfo(MemberInfo memberInfo) {
        this.userInfo = memberInfo;
    }

    public MemberInfo getUserInfo() {
        return userInfo;
    }

    public void setShowInfoView(boolean visible) {
        ViewUtil.setVisible(visible, infoView);
    }

    public void setShowAvatarView(boolean visible) {
        ViewUtil.setVisible(visible, avatarView);
    }

    public void setUserAvatar(String url) {
        // Without an avatar view, both the image load and the stored URL are skipped.
        if (avatarView != null) {
            this.avatarUrl = url;
            ImageLoadUtil.instance.getImageLoader().displayImage(url, avatarView);
        }
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setUserViewSquare(boolean value) {
        // When false, the radii become the full width and height, which the round-rect path scales
        // down to half each, so an ellipse is drawn. Sizes are read at call time: before layout
        // they are 0, which gives square corners. Nothing is invalidated here, so the change shows
        // on the next draw.
        radiusX = value ? style.borderRadius : getWidth();
        radiusY = value ? style.borderRadius : getHeight();
    }

    public void setUserViewStyle(UserViewStyle style) {
        if (style != null) {
            this.style = style;
            paint.setColor(style.borderColor);
            // Repeats the doubled-stroke and padding rules from initStyle so a new style keeps the
            // same geometry. requestLayout is needed because the padding changed.
            paint.setStrokeWidth(style.borderWidth * 2);
            setPadding(style.borderWidth, style.borderWidth, style.borderWidth, style.borderWidth);
            radiusX = radiusY = style.borderRadius;
            requestLayout();
            invalidate();
        }

    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        float halfStrokeWidth = style.borderWidth * 1.0f / 2;
        RectF view = new RectF(0, 0, width, height);
        Path path = new Path();
        path.addRoundRect(view, radiusX, radiusY, Path.Direction.CW);
        try {
            // The clip is applied before the children draw and is never restored, so both the
            // children and the border below are cut to the rounded shape. If clipping throws, the
            // error is swallowed and drawing continues unclipped.
            canvas.clipPath(path);
        } catch (Throwable ignored) {
        }
        super.dispatchDraw(canvas);
        RectF rect = new RectF(halfStrokeWidth, halfStrokeWidth, width - halfStrokeWidth,
                height - halfStrokeWidth);
        canvas.drawRoundRect(rect, radiusX, radiusY, paint);
    }

    public UserViewStyle getUserViewStyle() {
        return style;
    }


    public View getVideoView() {
        return videoView;
    }

    //----------------------------------------------视频显示或隐藏----------------------------------------------
    private void applyVideoVisible(boolean visible) {
        ViewUtil.setVisible(visible, videoView);
    }

    public void setVideoViewVisible(boolean visible) {
        // On the main thread visibility changes at once. From any other thread it is posted to the
        // video view, and it is dropped when that view is null.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ViewUtil.setVisible(visible, videoView);
        } else {
            if (videoView != null) {
                videoView.post(() -> applyVideoVisible(visible));
            }
        }
    }

    public void setShowVideo(boolean showVideo) {
        // setUserInfo must have run first, since getUserInfo().getId() is read here. For
        // special-room ids the flag is left unchanged.
        if (ClassRoomRouterConstant.instance.isSpecialRoom(getUserInfo().getId())) {
            return;
        }
        this.showVideo = showVideo;
    }

    public boolean getShowVideo() {
        return showVideo;
    }

}
