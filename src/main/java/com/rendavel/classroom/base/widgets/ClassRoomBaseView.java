/*
 * Provides a FrameLayout container that clips its children to a rounded rectangle and draws a
 * border on top of them, both shaped by the current UserViewStyle. The style drives three linked
 * values: the paint colour, the stroke width (twice the border width) and the padding (equal to
 * the border width). This keeps children just inside the visible border, and the constructor and
 * setUserViewStyle set all three together. animateLayout drives the public setLeftMargin,
 * setTopMargin, setWidth and setHeight setters through ObjectAnimator, which finds them by
 * property name, so those method names must stay as they are.
 */
package com.rendavel.classroom.base.widgets;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.rendavel.classroom.base.model.UserViewStyle;
import com.obvalia.utils.AndroidPlatformUtil;

import org.json.JSONObject;

/**
 * 房间里的容器View
 */
public abstract class ClassRoomBaseView extends FrameLayout {
    /**
     * Horizontal and vertical corner radii, used by both the clip path and the border; normally
     * both equal the style's borderRadius, but setUserViewSquare can set them to the view's width
     * and height.
     */
    private float cornerRadiusX;
    private float cornerRadiusY;
    private UserViewStyle userViewStyle;
    protected Paint paint;

    public ClassRoomBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // A default style of a 2dp border with 10dp corners is built before any caller supplies
        // one, and paint, radius and padding are derived from it the same way setUserViewStyle
        // does.
        final int defaultRadius = AndroidPlatformUtil.dpToPx(10, getContext());
        final int defaultBorderWidth = AndroidPlatformUtil.dpToPx(2, getContext());
        final int defaultBorderColor = Color.parseColor("#2C9EEC");
        // 初始化默认的边框样式
        userViewStyle = new UserViewStyle(defaultBorderColor, defaultBorderWidth, defaultRadius);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is twice the border width because dispatchDraw clips at the stroke's centre
        // line and only the inner half shows; with the 2dp default the stroke is 4dp, 2dp is
        // visible, and that matches the 2dp padding.
        paint.setStrokeWidth(defaultBorderWidth * 2);
        paint.setColor(defaultBorderColor);

        cornerRadiusX = cornerRadiusY = userViewStyle.borderRadius;
        setPadding(defaultBorderWidth, defaultBorderWidth, defaultBorderWidth, defaultBorderWidth);
    }


    /**
     * Animates from the current margins and size to those in newLayout over lay's "duration" (300
     * ms when absent); keys missing from newLayout read as 0. The layout params must be
     * FrameLayout.LayoutParams for the cast to succeed, and nothing starts when all four values
     * already match.
     */
    public void animateLayout(JSONObject newLayout, JSONObject lay) {
        if (newLayout == null || lay == null) {
            return;
        }

        int width = newLayout.optInt("width");
        int height = newLayout.optInt("height");
        int left = newLayout.optInt("left");
        int top = newLayout.optInt("top");
        int duration = lay.optInt("duration", 300);

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        int startLeft = layoutParams.leftMargin;
        int startTop = layoutParams.topMargin;
        int startWidth = layoutParams.width;
        int startHeight = layoutParams.height;

        if (startLeft != left || startTop != top || startWidth != width || startHeight != height) {
            // Each property name maps to a setter on this class (for example "leftMargin" to
            // setLeftMargin), which is called on every frame with the interpolated int; start
            // values are passed in, so no getters are needed.
            ObjectAnimator propertyValuesHolder = ObjectAnimator.ofPropertyValuesHolder(this,
                    PropertyValuesHolder.ofInt("leftMargin", startLeft, left),
                    PropertyValuesHolder.ofInt("topMargin", startTop, top),
                    PropertyValuesHolder.ofInt("width", startWidth, width),
                    PropertyValuesHolder.ofInt("height", startHeight, height));
            propertyValuesHolder.setDuration(duration);
            propertyValuesHolder.start();
        }
    }

    /**
     * Subclasses return false to skip both the rounded clip and the border, so children are drawn
     * unchanged.
     */
    protected boolean isClipEnabled() {
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (isClipEnabled()) {
            int measuredWidth = getMeasuredWidth();
            int measuredHeight = getMeasuredHeight();
            // The rectangle covers the full measured bounds, not the padded area, so the border
            // runs along the outer edge while the padding keeps children clear of it.
            RectF rect = new RectF(0, 0, measuredWidth, measuredHeight);

            Path path = new Path();
            path.addRoundRect(rect, cornerRadiusX, cornerRadiusY, Path.Direction.CW);

            // Any error from clipPath is swallowed, so children and border are still drawn, only
            // without the rounded clip.
            try {
                canvas.clipPath(path);
            } catch (Throwable ignored) {
                // 裁剪失败时忽略，继续绘制
            }

            super.dispatchDraw(canvas);

            // The border is drawn after the children so it stays on top of them. No inset: the
            // stroke's centre line lies on the clip edge, so only its inner half shows.
            canvas.drawRoundRect(rect, cornerRadiusX, cornerRadiusY, paint);
        } else {
            super.dispatchDraw(canvas);
        }
    }

    /**
     * Throws when the params are missing or are not FrameLayout.LayoutParams, whereas
     * setLeftMargin silently does nothing in that case.
     */
    public int getLeftMargin() {
        if (!(getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            throw new RuntimeException("LayoutParams invalid");
        }
        return ((FrameLayout.LayoutParams) getLayoutParams()).leftMargin;
    }

    public int getTopMargin() {
        if (!(getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            throw new RuntimeException("LayoutParams  Invalid");
        }
        return ((FrameLayout.LayoutParams) getLayoutParams()).topMargin;
    }

    public UserViewStyle getUserViewStyle() {
        return userViewStyle;
    }

    /**
     * Writes into the existing params, so they must already be set; a view without params fails
     * here.
     */
    public void setHeight(int height) {
        getLayoutParams().height = height;
        requestLayout();
    }

    public void setLeftMargin(int leftMargin) {
        if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams layoutParams = (LayoutParams) getLayoutParams();
            layoutParams.leftMargin = leftMargin;
            setLayoutParams(layoutParams);
        }
    }

    public void setTopMargin(int topMargin) {
        if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams layoutParams = (LayoutParams) getLayoutParams();
            layoutParams.topMargin = topMargin;
            setLayoutParams(layoutParams);
        }
    }

    /**
     * true restores the style's radius; false uses the full width and height as radii, which is
     * more than fits, so the shape is scaled down to an ellipse spanning the view (a 200x100 view
     * gets a 200x100 oval). Before the first layout the width and height are 0, which gives sharp
     * corners, and the radii are not updated when the view is later resized.
     */
    public void setUserViewSquare(boolean isSquare) {
        this.cornerRadiusX = (isSquare) ? userViewStyle.borderRadius : getWidth();
        this.cornerRadiusY = (isSquare) ? userViewStyle.borderRadius : getHeight();
        invalidate();
    }


    /**
     * A null style is ignored. The radius set here replaces any shape chosen by setUserViewSquare;
     * requestLayout follows the padding change, and invalidate redraws the border in its new
     * colour and width.
     */
    public void setUserViewStyle(UserViewStyle userViewStyle) {
        if (userViewStyle == null) {
            return;
        }

        this.userViewStyle = userViewStyle;

        //update border color and radius and padding
        paint.setColor(userViewStyle.borderColor);
        paint.setStrokeWidth(userViewStyle.borderWidth * 2);
        setPadding(userViewStyle.borderWidth, userViewStyle.borderWidth,
                userViewStyle.borderWidth, userViewStyle.borderWidth);

        cornerRadiusX = cornerRadiusY = userViewStyle.borderRadius;

        requestLayout();
        invalidate();
    }


    /**
     * Like setHeight, this needs layout params to exist already.
     */
    public void setWidth(int width) {
        getLayoutParams().width = width;
        requestLayout();
    }
}
