/*
 * Clips everything its children draw to a rounded rectangle the size of the layout. The radius
 * comes from the corner_size attribute when inflated, with a default of 0. setCornerSize instead
 * takes dp, converts it through AndroidPlatformUtil.dpToPx and redraws. dispatchDraw builds a
 * fresh path from the measured size on each pass and clips before the children draw.
 */
package cn.cydevex.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rendavel.businesslib.R;
import com.obvalia.utils.AndroidPlatformUtil;

/**
 * 带圆角的frame layout
 */
public class CornerFrameLayout extends FrameLayout {
    float cornerSize;
    boolean cornerEnabled;

    protected void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CornerFrameLayout);
        cornerSize = typedArray.getDimension(R.styleable.CornerFrameLayout_corner_size, 0);
        cornerEnabled = typedArray.getBoolean(R.styleable.CornerFrameLayout_corner_enabled, true);
        typedArray.recycle();
    }

    public CornerFrameLayout(Context context) {
        this(context, null);
    }

    public CornerFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CornerFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Without attributes the fields keep Java defaults, so cornerSize is 0 and cornerEnabled
        // is false; the attribute default of true applies only when attributes are given.
        if (attrs != null) {
            initAttributes(context, attrs);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        Path path = new Path();
        RectF rectF = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());
        path.addRoundRect(rectF, cornerSize, cornerSize, Path.Direction.CW);
        try {
            // A canvas that rejects path clipping throws here; the exception is swallowed so
            // children still draw, with square corners.
            canvas.clipPath(path);
        } catch (UnsupportedOperationException e) {
        }

        super.dispatchDraw(canvas);
    }

    public void setCornerSize(int cornerSize) {
        this.cornerSize = AndroidPlatformUtil.dpToPx(cornerSize, getContext());
        invalidate();
    }
}
