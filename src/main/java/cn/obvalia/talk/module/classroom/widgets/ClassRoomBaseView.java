/*
 * A FrameLayout base for classroom tiles that clips its children to a rounded rectangle and draws
 * a coloured border over them. The border comes from a UserViewStyle. Its width sets both the
 * padding and half the stroke width, and its radius sets the corners of both the clip and the
 * border, so setUserViewStyle updates all three together. The size and margin setters also serve
 * as properties for animateLayout's ObjectAnimator. That animator tweens the view from its current
 * FrameLayout.LayoutParams to a target layout read from JSON.
 */
package cn.obvalia.talk.module.classroom.widgets;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.obvalia.talk.module.classroom.model.UserViewStyle;

import com.obvalia.utils.AndroidPlatformUtil;

import org.json.JSONObject;

public abstract class ClassRoomBaseView extends FrameLayout {

    /**
     * Corner radii shared by the clip path and the border. Both equal the style radius, except
     * after setUserViewSquare(false).
     */
    private float cornerRadiusY;
    private float cornerRadiusX;
    private UserViewStyle userViewStyle;
    /**
     * Border paint. Its stroke width is kept at twice the style's border width so that the visible
     * inner half equals that width; for example, a 2 dp border strokes 4 dp.
     */
    protected Paint paint;

    /**
     * Subclasses return false to skip clipping and border drawing, and dispatchDraw then draws
     * only the children.
     */
    protected boolean isRoundClipEnabled() {
        return true;
    }

    public ClassRoomBaseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassRoomBaseView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // These defaults apply until setUserViewStyle is called: a 10 dp corner radius and a 2 dp
        // border, both converted to pixels for this display.
        int defaultEdge = AndroidPlatformUtil.dpToPx(10f, getContext());
        int defaultStrokeWidth = AndroidPlatformUtil.dpToPx(2f, getContext());
        int defaultStrokeColor = Color.parseColor("#2C9EEC");

        userViewStyle = new UserViewStyle(defaultStrokeColor, defaultStrokeWidth, defaultEdge);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(defaultStrokeWidth * 2);
        paint.setColor(defaultStrokeColor);

        cornerRadiusX = cornerRadiusY = userViewStyle.cornerRadius;

        // Padding equals the border width, so children are laid out inside the visible part of the
        // stroke.
        setPadding(defaultStrokeWidth, defaultStrokeWidth, defaultStrokeWidth, defaultStrokeWidth);
    }

    /**
     * Layout params must already be set. This is also the "width" property setter that
     * animateLayout's ObjectAnimator calls on each frame, and it only requests a layout rather
     * than calling setLayoutParams.
     */
    public void setWidth(int width) {
        getLayoutParams().width = width;
        requestLayout();
    }

    public void setHeight(int height) {
        getLayoutParams().height = height;
        requestLayout();
    }

    /**
     * Silently ignored when the params are not FrameLayout.LayoutParams, whereas getLeftMargin
     * throws in that case. This is also the "leftMargin" setter used by the animator.
     */
    public void setLeftMargin(int margin) {
        if (this.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
            layoutParams.leftMargin = margin;
            setLayoutParams(layoutParams);
        }
    }

    public int getLeftMargin() {
        if (!(getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            throw new RuntimeException("LayoutParams invalid");
        }
        return ((FrameLayout.LayoutParams) getLayoutParams()).leftMargin;
    }

    public void setTopMargin(int margin) {
        if (this.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
            layoutParams.topMargin = margin;
            setLayoutParams(layoutParams);
        }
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
     * A null style is ignored. The padding change needs requestLayout, and the new colour and
     * radius need invalidate.
     */
    public void setUserViewStyle(UserViewStyle userViewStyle) {
        if (userViewStyle != null) {
            this.userViewStyle = userViewStyle;
            paint.setColor(userViewStyle.borderColor);
            paint.setStrokeWidth(userViewStyle.borderWidth * 2);
            setPadding(userViewStyle.borderWidth, userViewStyle.borderWidth, userViewStyle.borderWidth, userViewStyle.borderWidth);
            cornerRadiusX = cornerRadiusY = userViewStyle.cornerRadius;
            requestLayout();
            invalidate();
        }
    }

    /**
     * Reads width, height, left and top from jsonLayout (each 0 when absent) and duration from
     * jsonOption (300 ms when absent), then animates from the current params, which must be
     * FrameLayout.LayoutParams or the cast throws. Nothing happens when either JSON is null or the
     * target equals the current layout. ObjectAnimator resolves each property name to setWidth,
     * setHeight, setLeftMargin and setTopMargin on this view, so renaming those setters stops the
     * animation from finding them.
     */
    public void animateLayout(JSONObject jsonLayout, JSONObject jsonOption) {
        if (jsonLayout == null || jsonOption == null) return;

        int width = jsonLayout.optInt("width");
        int height = jsonLayout.optInt("height");
        int left = jsonLayout.optInt("left");
        int top = jsonLayout.optInt("top");
        int duration = jsonOption.optInt("duration", 300);

        FrameLayout.LayoutParams params =
                (FrameLayout.LayoutParams) getLayoutParams();
        int startMarginLeft = params.leftMargin;

        if (startMarginLeft == left && params.topMargin == top &&
                params.width == width && params.height == height) {
            return;
        }

        PropertyValuesHolder leftMargin = PropertyValuesHolder.ofInt("leftMargin",
                params.leftMargin, left
        );
        PropertyValuesHolder topMargin = PropertyValuesHolder.ofInt("topMargin",
                params.topMargin, top
        );
        PropertyValuesHolder reqWidth = PropertyValuesHolder.ofInt("width",
                params.width, width
        );
        PropertyValuesHolder reqHeight = PropertyValuesHolder.ofInt("height",
                params.height, height
        );

        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(this,
                leftMargin, topMargin, reqWidth, reqHeight
        );
        animator.setDuration(duration);
        animator.start();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The clip path is rebuilt on every draw from the measured size, so size changes are
        // picked up without extra state.
        if (isRoundClipEnabled()) {
            int measuredWidth = getMeasuredWidth();
            int measuredHeight = getMeasuredHeight();

            RectF rectF = new RectF(0, 0, measuredWidth, measuredHeight);
            Path path = new Path();
            path.addRoundRect(rectF, cornerRadiusX, cornerRadiusY, Path.Direction.CW);
            try {
                // API 28 and above get the one-argument intersect clip, and older levels use
                // REPLACE. Any error from clipping is swallowed, and the children are then drawn
                // unclipped.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    canvas.clipPath(path);
                } else {
                    canvas.clipPath(path, Region.Op.REPLACE);
                }
            } catch (Throwable throwable) {
            }
            // Children are drawn first, so the border stays on top of them.
            super.dispatchDraw(canvas);
            // No inset: the stroke's centre line lies on the clip edge, so only its inner half
            // (borderWidth) shows.
            canvas.drawRoundRect(rectF, cornerRadiusX, cornerRadiusY, paint);
        } else {
            super.dispatchDraw(canvas);
        }
    }

    /**
     * false uses the view's current width and height as radii, which rounds it fully into an oval
     * or circle; true restores the style's radius.
     */
    public void setUserViewSquare(boolean square) {
        // The radii are taken from the size at call time; for example, a 200 × 120 view gets radii
        // 200 and 120. A later resize keeps these values until this method is called again.
        cornerRadiusX = square ? userViewStyle.cornerRadius : getWidth();
        cornerRadiusY = square ? userViewStyle.cornerRadius : getHeight();
        invalidate();
    }
}
