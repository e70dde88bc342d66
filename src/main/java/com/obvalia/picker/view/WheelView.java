/*
 * Draws the adapter's items as text rows, with the item at selectedItem shifted by scrollOffset
 * centred between two dividers. A drag moves scrollOffset, which is clamped to the first and last
 * item unless the wheel is cyclic. On release, settle animates the offset to a whole number of
 * rows, then folds those rows into selectedItem, zeroes the offset and calls the listener.
 * setCurrentItem stores its index unchecked, so reads go through getCurrentItem, which clamps it;
 * setCurrentItem and a new touch cancel a running settle so that it neither selects nor reports.
 */
package com.obvalia.picker.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.obvalia.picker.adapter.WheelAdapter;

/**
 * The picker module's wheel: draws its adapter's items in rows around a centre row that two
 * dividers frame, scrolls with the finger (a fling runs on), settles on the nearest row and then
 * reports that row's index to its listener. setCurrentItem moves the wheel without a report.
 */
public class WheelView extends View {

    public enum DividerType {
        FILL
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private WheelAdapter<?> adapter;
    private OnItemSelectedListener onItemSelectedListener;
    /**
     * May lie outside the adapter's range after setCurrentItem or setAdapter; always read it
     * through getCurrentItem.
     */
    private int selectedItem;
    /** How far (px) the rows have been dragged past the selected one, towards the later items. */
    private float scrollOffset;
    /**
     * When set, indices wrap around both when drawing and when settling, and drags are not
     * clamped.
     */
    private boolean cyclic;
    private boolean alphaGradient;
    private int textColorOut = 0xFFA8A8A8;
    private int textColorCenter = 0xFF2A2A2A;
    private int dividerColor = 0xFFD5D5D5;
    private float dividerWidth = 1f;
    private float lineSpacingMultiplier = 1.6f;
    /**
     * Kept odd so that one row sits at the centre.
     */
    private int itemsVisible = 5;
    /**
     * The y of the previous touch event; each move adds the difference to scrollOffset.
     */
    private float lastY;
    private VelocityTracker velocityTracker;
    /**
     * The running snap animation; it is cancelled by setCurrentItem or by a new touch.
     */
    private ValueAnimator settleAnimator;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        setTextSize(16f);
    }

    public void setAdapter(WheelAdapter<?> adapter) {
        this.adapter = adapter;
        // The selection is kept; with a shorter list it reads as the last item until it is chosen
        // again.
        scrollOffset = 0;
        requestLayout();
        invalidate();
    }

    public WheelAdapter<?> getAdapter() {
        return adapter;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    public void setCurrentItem(int index) {
        if (settleAnimator != null) {
            // Cancelling marks the animation cancelled, so its end handler neither overwrites this
            // index nor reports.
            settleAnimator.cancel();
        }
        selectedItem = index;
        scrollOffset = 0;
        invalidate();
    }

    /** The selected index, within the adapter's items (0 while there are none). */
    public int getCurrentItem() {
        int count = itemCount();
        // For example, selectedItem 15 with 12 items reads as 11.
        return count == 0 ? 0 : Math.max(0, Math.min(selectedItem, count - 1));
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setAlphaGradient(boolean alphaGradient) {
        this.alphaGradient = alphaGradient;
        invalidate();
    }

    public void setTextColorOut(int textColorOut) {
        this.textColorOut = textColorOut;
        invalidate();
    }

    public void setTextColorCenter(int textColorCenter) {
        this.textColorCenter = textColorCenter;
        invalidate();
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        invalidate();
    }

    public void setDividerType(DividerType dividerType) {
        invalidate();
    }

    public void setDividerWidth(float dividerWidth) {
        this.dividerWidth = dividerWidth;
        invalidate();
    }

    /** The row height as a multiple of the text height. */
    public void setLineSpacingMultiplier(float lineSpacingMultiplier) {
        // Values below 1 are raised to 1 so that rows never overlap.
        this.lineSpacingMultiplier = Math.max(1f, lineSpacingMultiplier);
        requestLayout();
        invalidate();
    }

    /** The text size in sp. */
    public void setTextSize(float textSize) {
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,
                getResources().getDisplayMetrics()));
        requestLayout();
        invalidate();
    }

    /** How many rows show; an even count shows one more, so that one row is the centre. */
    public void setItemsVisibleCount(int count) {
        // For example, 4 shows 5 rows, and 0 shows 1.
        itemsVisible = count % 2 == 0 ? count + 1 : Math.max(1, count);
        requestLayout();
        invalidate();
    }

    private int itemCount() {
        return adapter == null ? 0 : adapter.getItemCount();
    }

    private float itemHeight() {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // For example, a text height of 20 px times 1.6 gives 32 px rows; the floor of 1 px keeps
        // the divisions in onDraw and settle finite.
        return Math.max(1f, (metrics.descent - metrics.ascent) * lineSpacingMultiplier);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = 0;
        for (int i = 0; i < itemCount(); i++) {
            Object item = adapter.getItem(i);
            textWidth = Math.max(textWidth, paint.measureText(item == null ? "" : item.toString()));
        }
        // The widest item plus one text size of margin, plus padding.
        int width = (int) Math.ceil(textWidth + paint.getTextSize()) + getPaddingLeft() + getPaddingRight();
        // Exactly itemsVisible rows tall, so the centre row lines up with the dividers.
        int height = (int) Math.ceil(itemHeight() * itemsVisible) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float rowHeight = itemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        int count = itemCount();
        if (count > 0) {
            // Worked example: 32 px rows, item 3 selected and an offset of 40 give position 136;
            // first is item 4, and fraction is 8, so item 4 is drawn 8 px above centre.
            float position = getCurrentItem() * rowHeight + scrollOffset;
            int first = (int) Math.floor(position / rowHeight);
            float fraction = position - first * rowHeight;
            // One row past the visible half on each side is drawn, so rows sliding in at the edges
            // appear; 5 visible rows give k from -3 to 3.
            int half = itemsVisible / 2 + 1;
            Paint.FontMetrics metrics = paint.getFontMetrics();
            for (int k = -half; k <= half; k++) {
                int index = first + k;
                if (cyclic) {
                    // Wraps negative indices too: -1 with 12 items becomes 11.
                    index = ((index % count) + count) % count;
                } else if (index < 0 || index >= count) {
                    continue;
                }
                float rowCenter = centerY + k * rowHeight - fraction;
                float distance = Math.abs(rowCenter - centerY);
                // Only the row whose centre lies within half a row of the middle gets the centre
                // colour.
                paint.setColor(distance < rowHeight / 2 ? textColorCenter : textColorOut);
                if (alphaGradient) {
                    // With half 3 and 32 px rows, a row 48 px from the centre is drawn at alpha
                    // 127.
                    paint.setAlpha((int) (255 * Math.max(0f, 1f - distance / (half * rowHeight))));
                }
                Object item = adapter.getItem(index);
                // Ascent is negative, so subtracting half of ascent plus descent puts the text's
                // visual middle on the row centre.
                canvas.drawText(item == null ? "" : item.toString(), centerX,
                        rowCenter - (metrics.ascent + metrics.descent) / 2, paint);
            }
        }
        paint.setColor(dividerColor);
        paint.setStrokeWidth(dividerWidth);
        // The dividers sit half a row above and below the centre, framing exactly the selected
        // row.
        canvas.drawLine(0, centerY - rowHeight / 2, getWidth(), centerY - rowHeight / 2, paint);
        canvas.drawLine(0, centerY + rowHeight / 2, getWidth(), centerY + rowHeight / 2, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no items there is nothing to scroll, so the default handling applies and no tracker
        // is obtained.
        if (itemCount() == 0) {
            return super.onTouchEvent(event);
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (settleAnimator != null) {
                    settleAnimator.cancel();
                }
                lastY = event.getY();
                // Stops a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up (y decreasing) raises the offset, towards later items.
                scrollOffset = clampOffset(scrollOffset + lastY - event.getY());
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity is in pixels per second; an upward fling is negative, so its negation
                // pushes toward later items: -1000 px/s runs on 200 px.
                velocityTracker.computeCurrentVelocity(1000);
                // a fling runs on for a fifth of a second at the finger's speed
                float runOn = -velocityTracker.getYVelocity() / 5f;
                // Released and cleared, so the next touch obtains a fresh tracker.
                velocityTracker.recycle();
                velocityTracker = null;
                // The run-on is clamped like a drag, so a fling stops at the first or last item
                // unless the wheel is cyclic.
                settle(clampOffset(scrollOffset + runOn));
                // Every release or cancel is also reported as a click.
                performClick();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** Without the cycle, the rows stop at the first and the last item. */
    private float clampOffset(float offset) {
        if (cyclic) {
            return offset;
        }
        float rowHeight = itemHeight();
        float position = getCurrentItem() * rowHeight + offset;
        // Example: 12 items, 32 px rows, item 10 selected and an offset of 100 give position 420,
        // capped at 352, so the offset becomes 32.
        position = Math.max(0, Math.min(position, (itemCount() - 1) * rowHeight));
        return position - getCurrentItem() * rowHeight;
    }

    /** Runs the rows to the row nearest to the given offset, selects it and reports it. */
    private void settle(float offset) {
        float rowHeight = itemHeight();
        // A whole number of rows: an offset of 40 with 32 px rows rounds to 1 row, so the snap
        // ends at 32.
        final int rows = Math.round(offset / rowHeight);
        // Starts from the current drawn offset rather than the requested one, so the rows move on
        // without a jump.
        settleAnimator = ValueAnimator.ofFloat(scrollOffset, rows * rowHeight);
        settleAnimator.setDuration(200);
        settleAnimator.addUpdateListener(animation -> {
            scrollOffset = (float) animation.getAnimatedValue();
            invalidate();
        });
        settleAnimator.addListener(new AnimatorListenerAdapter() {
            // Each animation keeps its own flag; ValueAnimator calls onAnimationEnd after
            // onAnimationCancel, and the flag makes that end do nothing.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                int count = itemCount();
                // getCurrentItem has not changed during the animation, because selectedItem is
                // written only here and in setCurrentItem, which cancels the animation.
                int index = getCurrentItem() + rows;
                // With 12 items, index 13 becomes 1 when cyclic and 11 otherwise.
                selectedItem = cyclic ? ((index % count) + count) % count : Math.max(0, Math.min(index, count - 1));
                scrollOffset = 0;
                invalidate();
                if (onItemSelectedListener != null) {
                    // The listener gets the clamped or wrapped index, after the offset is reset
                    // and the view is redrawn.
                    onItemSelectedListener.onItemSelected(selectedItem);
                }
            }
        });
        settleAnimator.start();
    }
}
