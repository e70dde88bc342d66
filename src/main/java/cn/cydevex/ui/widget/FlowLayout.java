/*
 * Lays children out left to right and starts a new row when a child's width plus horizontal
 * margins would pass the available width. onMeasure measures every child and counts in
 * visibleCount those that fit. While the line limit is active, it opens no row past lineLimit and
 * never counts the load-more view. onLayout places only visibleCount slots through the overridden
 * getChildAt, which can put the load-more view in the last slot. Clicking that view lifts the
 * limit, and after each layout the OnLayoutFinish listener learns whether any child went
 * uncounted.
 */
package cn.cydevex.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.rendavel.businesslib.R;
import com.obvalia.utils.AndroidPlatformUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 流式布局
 */
public class FlowLayout extends ViewGroup {

    /**
     * Children counted by the last onMeasure; onLayout places exactly this many slots, and
     * getChildAt uses it to choose the load-more view's slot.
     */
    private int visibleCount;
    //是否开启限制行数
    private boolean lineLimitEnabled;
    //限制的行数
    private int lineLimit;
    /*条目超出限制以后 是否隐藏后面的条目*/
    private boolean limited;

    /**
     * Parallel lists rebuilt on every onLayout: row i holds its views and its height, the tallest
     * child plus vertical margins.
     */
    private List lines = new ArrayList<>();
    private List lineHeights = new ArrayList<>();
    private View loadMoreView;
    private OnLayoutFinish layoutFinishListener;

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout);
            lineLimitEnabled = typedArray.getBoolean(R.styleable.FlowLayout_line_limit_enabled, false);
            lineLimit = typedArray.getInteger(R.styleable.FlowLayout_line_limit, 0);
            // Enabling the limit while line_limit is missing or 0 fails during inflation.
            if (lineLimitEnabled && lineLimit == 0) {
                throw new RuntimeException("The attr 'line_limit' must be specified!");
            }
            typedArray.recycle();

            // limited starts armed whenever the limit is enabled; only a click on the load-more
            // view clears it, and resetLimit arms it again.
            limited = lineLimitEnabled;
        }
    }

    public boolean isLineLimitEnabled() {
        return lineLimitEnabled;
    }

    public void resetLimit() {
        removeAllViews();
        limited = lineLimitEnabled;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Inflated children get margin-aware params; onMeasure and onLayout cast every child's
        // params to MarginLayoutParams, so children added in code need them too.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    public View getChildAt(int index) {
        if (!limited) {
            return super.getChildAt(index);
        } else {
            // With the load-more view attached and all but one child counted, real children come
            // back; otherwise slot visibleCount - 1 goes to the load-more view, so 10 children
            // plus that view with visibleCount 6 lay out children 0 to 4 and then the load-more
            // view.
            if (loadMoreView == null || visibleCount != getChildCount() - 1) {
                //子View不包含展开按钮，返回VISIBLE COUNT中对应的子View
                if (index != visibleCount - 1) {
                    return super.getChildAt(index);
                } else {
                    return loadMoreView != null ? loadMoreView : super.getChildAt(index);
                }
            } else {
                return super.getChildAt(index);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        lines.clear();
        lineHeights.clear();
        final int width = getWidth();

        int lineWidth = 0;//当前行的宽度
        int lineHeight = 0;//当前行的高度

        List lineViews = new ArrayList<>();
        int childCount = visibleCount;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            // Same wrap test as onMeasure but against getWidth(); a first child wider than the row
            // closes an empty row of height 0.
            if (lp.leftMargin + lp.rightMargin + childWidth + lineWidth > width) {
                lineHeights.add(lineHeight);
                lines.add(lineViews);
                lineWidth = 0;
                lineViews = new ArrayList();
            }
            lineWidth += lp.leftMargin + lp.rightMargin + childWidth;
            lineHeight = Math.max(lineHeight, lp.topMargin + lp.bottomMargin + childHeight);
            lineViews.add(child);
        }
        lineHeights.add(lineHeight);
        lines.add(lineViews);

        int accTop = 0;
        int lineNums = lines.size();
        for (int i = 0; i < lineNums; i++) {
            List listChildViews = (List) lines.get(i);
            int line_height = (Integer) lineHeights.get(i);

            int start = 0;
            for (int j = 0; j < listChildViews.size(); j++) {
                View child = (View) listChildViews.get(j);
                // GONE children are skipped only here; the grouping loop above still adds their
                // measured width and margins to the row.
                if (child.getVisibility() == View.GONE) {
                    continue;
                }
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int childLeft = start + lp.leftMargin;
                int childTop = accTop + lp.topMargin;
                int childBottom = childTop + child.getMeasuredHeight();
                int childRight = childLeft + child.getMeasuredWidth();

                child.layout(childLeft, childTop, childRight, childBottom);

                start += child.getMeasuredWidth() + lp.rightMargin + lp.leftMargin;
            }
            accTop += line_height;
        }

        if (layoutFinishListener != null) {
            // True when any child, the load-more view included, was left out of visibleCount.
            layoutFinishListener.onLayoutFinish(visibleCount != super.getChildCount());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int childViewCount = 0;

        int widthAvailable = MeasureSpec.getSize(widthMeasureSpec);
        int heightAvailable = MeasureSpec.getSize(heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int width = 0;
        int height = 0;

        int lineWidth = 0;
        int lineHeight = 0;
        int childCount = getChildCount();

        visibleCount = 0;
        int lineCount = 1;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);

            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

            // 跳过当前子View时只离开本判断，仍执行后面的最后一个子View的处理
            measureChild:
            if (lineWidth + childWidth > widthAvailable) {
                // 超出当前行宽度
                if (limited) {
                    //具有展开更多按钮
                    if (!limited || lineCount >= lineLimit) {
                        // Once lineCount reaches lineLimit, a wrapping child opens no row and is
                        // not counted; with lineLimit 2 the first wrap opens row 2 and later wraps
                        // are refused.
                        break measureChild;
                    }
                    if (loadMoreView != null && child.equals(loadMoreView)) {
                        break measureChild;
                    }
                }
                // A child wider than the whole width also lands here while the current row is
                // empty, adding a zero-height row that still counts toward lineLimit.
                lineCount++;
                visibleCount++;
                width = Math.max(width, lineWidth);// 取最大的
                lineWidth = childWidth; // 重新开启新行，开始记录
                // 叠加当前高度，
                height += lineHeight;
                // 开启记录下一行的高度
                lineHeight = childHeight;
            } else {
                // The load-more view is neither counted nor given width when it fits in the
                // current row.
                if (loadMoreView != null && child.equals(loadMoreView)) {
                } else {
                    visibleCount++;
                    lineWidth += childWidth;
                    // 否则累加值lineWidth,lineHeight取最大高度
                    lineHeight = Math.max(lineHeight, childHeight);
                }
            }
            // 如果是最后一个，则将当前记录的最大宽度和当前lineWidth做比较
            if (i == childCount - 1) {
                width = Math.max(width, lineWidth);
                height += lineHeight;
            }
        }

        // An EXACTLY spec keeps the offered size; otherwise the widest row and the summed row
        // heights decide.
        setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? widthAvailable : width,
                heightMode == MeasureSpec.EXACTLY ? heightAvailable : height);
    }


    public void setLoadMoreView(@NonNull View loadMoreView) {
        // Without an active limit the view is ignored; any previous load-more view is detached,
        // its focus cleared first.
        if (!limited) {
            return;
        }
        if (this.loadMoreView != null) {
            if (this.loadMoreView.hasFocus()) {
                this.loadMoreView.clearFocus();
            }
            this.removeView(this.loadMoreView);
        }
        this.loadMoreView = loadMoreView;
        // Horizontal padding is set to 5 dp per side through dpToPx, replacing any padding the
        // view had.
        this.loadMoreView.setPadding(AndroidPlatformUtil.dpToPx(5.0F, getContext()),
                0, AndroidPlatformUtil.dpToPx(5.0F, getContext()), 0);
        this.loadMoreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lifting the limit lets the next measure count every child; removeView itself
                // requests the new layout.
                limited = false;
                if (FlowLayout.this.loadMoreView.hasFocus()) {
                    FlowLayout.this.loadMoreView.clearFocus();
                }
                FlowLayout.this.removeView(FlowLayout.this.loadMoreView);
                FlowLayout.this.loadMoreView = null;
                invalidate();
            }
        });
        this.addView(loadMoreView);
    }

    public void setOnLayoutFinish(OnLayoutFinish listener) {
        layoutFinishListener = listener;
    }

    public interface OnLayoutFinish {
        void onLayoutFinish(boolean limited);
    }
}
