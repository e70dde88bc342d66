/*
 * Tab strip for a pager. setTitles builds one equal-width tab per title, and the strip draws an
 * underline beneath the selected title. The pager's scroll callbacks go to onPageScrolled, which
 * slides the underline by the scroll fraction. When a page settles, it recolors the selected title
 * with indicatorColor, paints the others black, and applies the optional left drawables. Tab taps
 * only report their index to OnItemClickListener, and setRedPointPosition rebuilds the tabs to put
 * a red dot beside one title.
 */
package cn.obvalia.talk.utils.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.DimenRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cydevex.ResourceHelper;
import cn.cydevex.util.DeviceUtil;
import cn.obvalia.talk.R;

import java.util.ArrayList;

public class ViewPagerIndicator extends LinearLayout {

    private String[] titles;
    /**
     * Title count, used to split the width into tab slots and scroll offsets.
     */
    private int count;

    private ArrayList<TextView> tabViews = new ArrayList<>();
    /**
     * Width of one tab slot. It is recomputed only in onSizeChanged, from the count at that
     * moment.
     */
    private int tabWidth;
    @DimenRes
    private int textSize = R.dimen.text_size_17;
    /**
     * ARGB color for the underline and the selected title, opaque green until setIndicatorColor is
     * called.
     */
    private int indicatorColor = 0xff00ff00;
    private Paint indicatorPaint = new Paint();

    /**
     * Horizontal shift of the underline in pixels, set by onPageScrolled.
     */
    private float indicatorOffset;

    /**
     * Index of the tab that gets a red dot. -1 matches no index, so no dot is shown.
     */
    private int redPointPosition = -1;
    private OnItemClickListener onItemClickListener;
    private int selectedPosition = 0;
    /**
     * Left drawables per tab. They are applied only when their length equals the tab count.
     */
    private Integer[] drawableResources;

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        indicatorPaint.setColor(indicatorColor);
        // The underline is drawn with drawLine, so this 1dp stroke width is its thickness.
        indicatorPaint.setStrokeWidth(DeviceUtil.dpToPx(1.0f, context));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Math.max keeps the division valid when the size changes before any titles are set.
        tabWidth = w / Math.max(1, count);
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
        this.count = titles.length;
        rebuildTabs();
    }

    public void setDrawableResources(Integer[] drawables) {
        this.drawableResources = drawables;
    }

    public void setTextSize(@DimenRes int textSize) {
        // Without titles the new size is only stored and is used by the next rebuild.
        this.textSize = textSize;
        if (titles != null) {
            rebuildTabs();
        }
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        indicatorPaint.setColor(indicatorColor);
        // Recolors the existing titles at once. The underline picks up the new paint color on the
        // next draw.
        updateTextColors(selectedPosition);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The underline matches the selected title's measured width and is centered in its slot,
        // clamped to 0 when the title is wider. Example: tabWidth 200 and a 120-wide title give x
        // from 40 to 160, before the indicatorOffset shift.
        int indicatorWidth = tabWidth;
        int indicatorX = 0;
        if (selectedPosition >= 0 && selectedPosition < tabViews.size()) {
            indicatorWidth = tabViews.get(selectedPosition).getMeasuredWidth();
            indicatorX = (tabWidth - indicatorWidth) / 2;
            indicatorX = indicatorX >= 0 ? indicatorX : 0;
        }
        canvas.save();
        // The line is drawn 2px above the bottom edge.
        canvas.translate(indicatorOffset, getHeight() - 2);
        canvas.drawLine(indicatorX, 0, indicatorX + indicatorWidth, 0, indicatorPaint);
        canvas.restore();
    }

    public void onPageScrolled(int position, float positionOffset) {
        indicatorOffset = getMeasuredWidth() / count * (position + positionOffset);
        // A fraction of exactly 0 means the page has settled, so selection, colors and drawables
        // update only then, not during a drag.
        if (positionOffset == 0) {
            selectedPosition = position;
            updateTextColors(selectedPosition);
            applyDrawables();
        }
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    private void rebuildTabs() {
        if (getChildCount() > 0) {
            removeAllViews();
        }
        // tabViews is cleared so that index i in it always matches titles[i] and the child index.
        final int count = titles.length;
        setWeightSum(count);
        tabViews.clear();
        for (int i = 0; i < count; ++i) {
            LinearLayout tabLayout = new LinearLayout(getContext());
            // Each tab is a weight-1 child under a weight sum equal to the count, which gives
            // equal slots regardless of title length.
            LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            lp.weight = 1;
            tabLayout.setLayoutParams(lp);
            tabLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            tabLayout.setOrientation(HORIZONTAL);

            TextView tabTitle = new TextView(getContext());
            LinearLayout.LayoutParams titleLP = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            // Initial colors follow the current selectedPosition, so a rebuild keeps the
            // highlight.
            if (i == selectedPosition) {
                tabTitle.setTextColor(indicatorColor);
            } else {
                tabTitle.setTextColor(Color.BLACK);
            }

            tabTitle.setText(titles[i]);
            tabTitle.setGravity(Gravity.CENTER_VERTICAL);
            tabTitle.getPaint().setTextSize(ResourceHelper.getDimension(getContext(), textSize));
            tabTitle.setLayoutParams(titleLP);
            tabTitle.setMaxLines(1);
            tabTitle.setGravity(Gravity.CENTER_HORIZONTAL);
            tabTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            tabViews.add(tabTitle);
            tabLayout.setBackgroundColor(Color.TRANSPARENT);
            // The final copy lets each click listener report its own index.
            final int position = i;
            tabLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position);
                    }
                }
            });
            tabLayout.addView(tabTitle);

            if (redPointPosition == i) {
                ImageView ivRed = new ImageView(getContext());
                LinearLayout.LayoutParams rightLayoutParams =
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                // A 3dp left margin separates the dot from the title, and a 7dp bottom margin
                // raises it toward the top of the text.
                rightLayoutParams.setMargins(DeviceUtil.dpToPx(3.0f, getContext()), 0, 0,
                        DeviceUtil.dpToPx(7.0f, getContext()));
                ivRed.setLayoutParams(rightLayoutParams);
                ivRed.setImageResource(R.mipmap.red_point);

                tabLayout.addView(ivRed);
            }
            addView(tabLayout);
        }
    }

    public void setOnItemClick(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private void updateTextColors(int position) {
        for (int i = 0; i < tabViews.size(); ++i) {
            if (i == position) {
                tabViews.get(i).setTextColor(indicatorColor);
            } else {
                tabViews.get(i).setTextColor(Color.BLACK);
            }
        }
    }

    private void applyDrawables() {
        // Each tab gets its drawable on the left of its title. A null array or a length mismatch
        // leaves the tabs unchanged.
        if (drawableResources != null && drawableResources.length == tabViews.size()) {
            for (int i = 0; i < tabViews.size(); ++i) {
                TextView tvTab = tabViews.get(i);
                tvTab.setCompoundDrawablePadding((int) ResourceHelper.getDimension(getContext(), R.dimen.space_5));
                tvTab.setCompoundDrawablesWithIntrinsicBounds(drawableResources[i], 0, 0, 0);
            }
        }
    }

    public void setRedPointPosition(int position) {
        // The tabs are rebuilt from the stored titles so that exactly the tab at this index (or
        // none) carries the dot.
        redPointPosition = position;
        removeAllViews();
        rebuildTabs();
    }
}
