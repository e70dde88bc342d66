/*
 * Lays out one equal-width clickable cell per title in a horizontal row and draws a short colored
 * underline beneath the selected cell. setTitles stores the titles and calls rebuildItems, which
 * recreates every cell (label, optional red-dot image, click listener) and refills the label list
 * that updateTextColors, updateDrawables and dispatchDraw read. scrollIndicator takes the page
 * position and scroll fraction, moves the underline by that fraction of a cell width, and commits
 * the selection only when the fraction is zero. Titles must be set before scrollIndicator or the
 * rebuilding setters, since both read the title count or array.
 */
package com.obvalia.talk.baseui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DimenRes;

import cn.cydevex.ResourcesUtils;

import com.obvalia.talk.baselogic.R;
import com.obvalia.utils.AndroidPlatformUtil;

import java.util.ArrayList;

import me.jessyan.autosize.utils.AutoSizeUtils;

import org.jetbrains.annotations.NotNull;

public class ViewPagerIndicator extends LinearLayout {

    private Paint paint;
    private String[] titles;
    private Integer[] drawableResources;
    /**
     * Labels in cell order, one per title, cleared and refilled by every rebuild; entries are
     * TextView instances and are cast on use.
     */
    private ArrayList textViews = new ArrayList<>();
    private int textSizeRes = R.dimen.y;
    private int indicatorColor = 0xff00ff00;
    private int normalTextColor = 0xff000000;
    private Typeface typeface = Typeface.defaultFromStyle(Typeface.NORMAL);
    private int titleCount;
    /**
     * Width of one cell in pixels: the view width divided by the title count, with the count taken
     * as at least 1.
     */
    private int itemWidth;
    /**
     * Horizontal shift of the underline in pixels, set by scrollIndicator and applied in
     * dispatchDraw.
     */
    private float indicatorOffset;
    private OnItemClicked onItemClickListener;
    /**
     * The value -1 puts the red dot in no cell.
     */
    private int redPointPosition = -1;
    private int selectedPosition = 0;
    // 控件总宽度
    private int viewWidth = 0;
    private int itemInterval = 0;

    public interface OnItemClicked {
        void onItemClick(int index);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setColor(indicatorColor);
        // The underline is 2dp thick with rounded ends.
        paint.setStrokeWidth(AndroidPlatformUtil.dpToPx(2.0F, context));
        paint.setStrokeCap(Paint.Cap.ROUND);
        this.setGravity(Gravity.CENTER);
    }

    private void updateTextColors(int selectionIndex) {
        for (int j = 0; j < textViews.size(); j++) {
            if (j == selectionIndex) {
                ((TextView)textViews.get(j)).setTextColor(indicatorColor);
            } else {
                ((TextView)textViews.get(j)).setTextColor(normalTextColor);
            }
        }
    }

    private void rebuildItems() {

        if (getChildCount() > 0) {
            this.removeAllViews();
        }

        int count = titles.length;
        // With a weight sum equal to the count and weight 1 per cell, each cell gets an equal
        // share of the width.
        setWeightSum(count);
        textViews.clear();

        for (int i = 0; i < count; ++i) {
            LinearLayout layout = new LinearLayout(getContext());
            LayoutParams layoutLp = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            layoutLp.weight = 1;

            if (itemInterval > 0) {
                // Half the interval goes on each side, so neighbouring cells sit a full interval
                // apart; 20px gives 10px per side.
                layoutLp.leftMargin = itemInterval / 2;
                layoutLp.rightMargin = itemInterval / 2;
            }

            layout.setLayoutParams(layoutLp);
            layout.setGravity(Gravity.CENTER);
            layout.setOrientation(HORIZONTAL);

            TextView textView = new TextView(getContext());
            LayoutParams lp = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);


            if (i == selectedPosition) {
                textView.setTextColor(indicatorColor);
            } else {
                textView.setTextColor(normalTextColor);
            }
            textView.setTypeface(typeface);
            textView.setText(titles[i]);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            // The size is set in pixels directly on the label's paint, read from the dimension
            // resource.
            textView.getPaint().setTextSize(ResourcesUtils.getDimension(getContext(), textSizeRes));
            textView.setLayoutParams(lp);
            textView.setMaxLines(1);
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            textViews.add(textView);

            layout.setBackgroundColor(Color.TRANSPARENT);

            // Copy of the loop counter so the lambda captures this cell's own index.
            int index = i;
            layout.setOnClickListener((view) -> {
                dispatchItemClick(index, view);
            });

            layout.addView(textView);

            // Only the cell at redPointPosition gets the dot image, placed after the label with a
            // 3dp left margin and a 7dp bottom margin.
            if (redPointPosition == i) {
                ImageView imageView = new ImageView(this.getContext());
                LayoutParams lps = new LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                lps.setMargins(AndroidPlatformUtil.dpToPx(3.0F, this.getContext()), 0, 0,
                        AndroidPlatformUtil.dpToPx(7.0F, this.getContext()));
                imageView.setLayoutParams(lps);
                imageView.setImageResource(R.mipmap.t);

                layout.addView(imageView);
            }

            addView(layout);
        }
    }

    private void dispatchItemClick(int i, View view) {
        if (null != onItemClickListener) {
            onItemClickListener.onItemClick(i);
        }
    }

    private void updateDrawables() {
        // Skips unless there is exactly one drawable resource per label; each resource becomes
        // that label's left drawable.
        if (null == drawableResources || drawableResources.length != textViews.size()) {
            return;
        }
        for (int i = 0; i < textViews.size(); i++) {
            TextView label = (TextView) textViews.get(i);
            label.setCompoundDrawablePadding((int) ResourcesUtils.getDimension(getContext(), R.dimen.q));
            label.setCompoundDrawablesWithIntrinsicBounds(drawableResources[i], 0, 0, 0);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // Nothing is drawn before cells exist or when the selection lies past the last label.
        if (textViews.isEmpty() || textViews.size() <= selectedPosition) {
            return;
        }
        int textWidth = ((TextView) textViews.get(selectedPosition)).getMeasuredWidth();
        canvas.save();
        canvas.translate(indicatorOffset, this.getHeight() - 2);
        // The line is one third of the selected label's width, centered in a cell: with itemWidth
        // 300 and a text width of 120 it runs from 130 to 170, then is shifted by indicatorOffset
        // and drawn 2px above the bottom edge.
        canvas.drawLine(itemWidth / 2 - (textWidth / 6), 0, itemWidth / 2 + (textWidth / 6), 0, paint);
        canvas.restore();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    public void scrollIndicator(int position, float positionOffset) {
        // Example: a measured width of 900 with 3 titles gives 300 per cell; position 1 with
        // offset 0.5 puts the underline at 450, halfway between the second and third cells.
        indicatorOffset = (this.getMeasuredWidth() / titleCount)
                * (position + positionOffset);
        // A zero offset means the page has settled, so only then do the selection, label colors
        // and drawables change; resources from setDrawableResources first appear here.
        if (positionOffset == 0f) {
            selectedPosition = position;
            updateTextColors(position);
            updateDrawables();
        }

        this.invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        viewWidth = w;
        // Math.max keeps the division valid before any titles are set.
        itemWidth = w / Math.max(1, this.titleCount);
    }

    public void setDrawableResources(Integer[] resources) {
        this.drawableResources = resources;
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        paint.setColor(indicatorColor);
        // Recolors the existing labels in place without rebuilding.
        updateTextColors(selectedPosition);
    }

    public void setItemInterval(int itemInterval) {
        // Non-positive values are ignored; the value is in dp and is converted to pixels before
        // rebuilding.
        if (itemInterval > 0) {
            this.itemInterval = AutoSizeUtils.dp2px(getContext(), itemInterval);
            rebuildItems();
        }
    }

    public void setNormalTextColor(int color) {
        normalTextColor = color;
        rebuildItems();
    }

    public void setOnItemClick(OnItemClicked listener) {
        onItemClickListener = listener;
    }

    public void setRedPointPosition(int index) {
        this.redPointPosition = index;

        this.removeAllViews();

        rebuildItems();
    }

    public void setTextSize(@DimenRes int textSize) {
        textSizeRes = textSize;
        // Rebuilds only when titles exist; otherwise the size is used by the next setTitles.
        if (titles != null) {
            rebuildItems();
        }
    }

    public void setTextType(@NotNull Typeface type) {
        // Null is ignored and the current typeface is kept.
        if (null == type) {
            return;
        }

        typeface = type;
        rebuildItems();
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
        titleCount = titles.length;
        // Uses the last measured width, which is 0 before the first layout; onSizeChanged
        // recomputes it later.
        itemWidth = viewWidth / Math.max(1, this.titleCount);

        rebuildItems();
    }

}
