/*
 * Draws a row of maxCount star drawables and lets the user pick a whole-star rating by touching or
 * dragging across it. XML attributes set the counts, drawables, spacing and whether touch is
 * accepted. The shared state is currentCount: onDraw renders it, touch and setInitStar change it,
 * and changes report its integer part to OnSetStar. Fractional values are drawn with a half star
 * only when a halfStar drawable is configured.
 */
package com.rendavel.rating.teacher.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import cn.cydevex.ResourcesUtils;

import com.rendavel.rating.R;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.utils.AndroidPlatformUtil;

public class RatingStarView extends View {
    /**
     * May hold a value above maxCount, because setInitStar does not cap it. getCurrentCount clamps
     * when it returns the value, but onDraw uses the raw value.
     */
    private double currentCount;
    private int starWidth;
    private int maxCount = 5;
    private int leastCount = 0;

    private Drawable fullStar;
    private Drawable emptyStar;
    private Drawable halfStar;

    private boolean interactive = true;

    private int fullStarResId = defaultFullStarRes;
    private int emptyStarResId = defaultEmptyStarRes;

    /**
     * Zero means there is no half-star drawable, and onDraw then draws only full or empty stars.
     */
    private int halfStarResId = 0;

    private static final int defaultFullStarRes = R.drawable.star_full;
    private static final int defaultEmptyStarRes = R.drawable.star_empty;
    /**
     * Computed once when the class is loaded, as 20dp converted using the application returned by
     * BaseApp.getApplication().
     */
    private static final int defaultStarSpacing = AndroidPlatformUtil.dpToPx(20.0F,
            BaseApp.getApplication());

    private int starSpacing = defaultStarSpacing;

    public void disableInteraction() {
        this.interactive = false;
    }

    public double getCurrentCount() {
        if (currentCount < leastCount) {
            return leastCount;
        }

        if (currentCount > maxCount) {
            return maxCount;
        }
        return currentCount;
    }

    private boolean hasHalfStar() {
        return 0 != halfStarResId && halfStar != null;
    }

    public interface OnSetStar {
        void onStarChanged(View view, int count);
    }

    private OnSetStar onSetStar;

    /**
     * Reads XML attributes when present and otherwise keeps the field defaults, then loads the
     * drawables. The finally block recycles the TypedArray even if a read throws. Each drawable is
     * bounded at its intrinsic size at the origin, which onDraw relies on after translating the
     * canvas.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        if (null != attrs) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatingStarView);
            try {
                maxCount = typedArray.getInt(R.styleable.RatingStarView_maxCount,
                        5);
                leastCount = typedArray.getInt(R.styleable.RatingStarView_leastCount, 0);
                fullStarResId = typedArray.getResourceId(R.styleable.RatingStarView_fullStar, defaultFullStarRes);
                emptyStarResId = typedArray.getResourceId(R.styleable.RatingStarView_emptyStar, defaultEmptyStarRes);
                halfStarResId = typedArray.getResourceId(R.styleable.RatingStarView_halfStar, 0);
                starSpacing = typedArray.getDimensionPixelSize(R.styleable.RatingStarView_starSpacing,
                        defaultStarSpacing);
                interactive = typedArray.getBoolean(R.styleable.RatingStarView_interactive, true);
            } finally {
                typedArray.recycle();
            }
        }

        // The rating starts at the minimum, so a new view shows leastCount full stars.
        currentCount = leastCount;
        fullStar = ResourcesUtils.getDrawable(context, fullStarResId);
        fullStar.setBounds(0, 0, fullStar.getIntrinsicWidth(), fullStar.getIntrinsicHeight());

        emptyStar = ResourcesUtils.getDrawable(context, emptyStarResId);
        emptyStar.setBounds(0, 0, emptyStar.getIntrinsicWidth(), emptyStar.getIntrinsicHeight());

        if (halfStarResId != 0) {
            halfStar = ResourcesUtils.getDrawable(context, halfStarResId);
            halfStar.setBounds(0, 0, halfStar.getIntrinsicWidth(), halfStar.getIntrinsicHeight());
        }
        starWidth = fullStar.getIntrinsicWidth();

    }

    public RatingStarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    private int getStarCountAt(float x) {
        // This maps x to a 1-based star index. With starWidth 40 and spacing 20, x=70 gives
        // 70/60=1, plus 1 makes 2 stars. The gap after a star counts toward the next one, and the
        // result is never below leastCount and never above maxCount.
        return Math.min(Math.max(((int) (x / ((float) (starSpacing + starWidth)))) + 1, leastCount), maxCount);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable starToDraw;
        int x = 0;
        final double floor = Math.floor(currentCount);
        for (int i = 0; i < maxCount; i++) {
            if (hasHalfStar()) {
                // the star at the integer part is empty, half or full depending on the fraction
                if (i < floor) {
                    starToDraw = fullStar;
                } else if (i == floor) {
                    // With currentCount 3.4, stars 0 to 2 are full, star 3 is 0.4 away and drawn
                    // half, and star 4 is empty. At 3.7 star 3 is full, and at 3.005 it is empty.
                    if (Math.abs(i - currentCount) < 0.01) {
                        starToDraw = emptyStar;
                    } else if (Math.abs(i - currentCount) <= 0.51) {
                        starToDraw = halfStar;
                    } else {
                        starToDraw = fullStar;
                    }
                } else {
                    starToDraw = emptyStar;
                }
            } else {
                // Without a half drawable any fraction rounds up: 3.4 draws stars 0 to 3 full,
                // because 3 < 3.4.
                starToDraw = i < currentCount ? fullStar : emptyStar;
            }

            canvas.save();
            canvas.translate(x, 0);
            starToDraw.draw(canvas);
            canvas.restore();

            x += starWidth + starSpacing;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the measure specs. With 5 stars of width 40 and spacing 20, the view asks for
        // 5*40 + 4*20 = 280 pixels of width, with no gap after the last star.
        setMeasuredDimension(
                maxCount * starWidth + (maxCount - 1) * starSpacing,
                fullStar.getIntrinsicHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true while interactive keeps the view receiving the MOVE events of a drag.
        // When not interactive it returns false and consumes nothing.
        if (interactive) {
            if ((event.getAction() == MotionEvent.ACTION_DOWN) |
                    (event.getAction() == MotionEvent.ACTION_MOVE)) {
                double newStar = getStarCountAt(event.getX());
                if (newStar != currentCount) {
                    currentCount = newStar;
                    invalidate();

                    if (null != onSetStar) {
                        onSetStar.onStarChanged(this,
                                (int) currentCount);
                    }
                }
            }

            return true;
        }

        return false;
    }

    /**
     * Raises values below leastCount to leastCount but does not cap them at maxCount. A value
     * equal to the current one, or not above zero, is then ignored, so with leastCount 0 a call
     * with 0 never clears a rating. A change notifies the listener with the truncated count, so
     * 3.7 is reported as 3.
     */
    public void setInitStar(double count) {
        if (count < leastCount) {
            count = leastCount;
        }

        if (count != currentCount && count > 0) {
            currentCount = count;
            invalidate();
            if (null != onSetStar) {
                onSetStar.onStarChanged(this, (int) currentCount);
            }
        }
    }

    public float getLeastCount() {
        return leastCount;
    }

    /**
     * Moves the current rating to the new minimum without notifying the listener, even when the
     * previous rating was higher.
     */
    public void setLeastCount(int least) {
        if (least != leastCount) {
            currentCount = least;
            leastCount = least;
            invalidate();
        }
    }

    public void setOnSetStar(OnSetStar onSetStar) {
        this.onSetStar = onSetStar;
    }
}
