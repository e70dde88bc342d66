/*
 * Horizontal tab strip for a paged view. setData builds one equally weighted child LinearLayout
 * per title, each holding a TextView and optionally a red-point image, and tab clicks report their
 * index to OnItemClickListener. The host forwards page scrolling to onPageScrolled, which moves
 * the indicator offset and, when a page settles, restyles the tabs for the selected position.
 * dispatchDraw paints over the children with one shared Paint: an optional bottom divider,
 * optional middle dividers for two or three tabs, and the indicator line under the current tab.
 * Many style setters only store values, which show up at the next rebuild, restyle or redraw.
 */
package cn.obvalia.talk.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.utils.DisplayUtil;
import cn.obvalia.talk.AppResources;

import java.util.ArrayList;
import java.util.Collections;

/**
 * ViewPager 标签指示器
 */
public class SimpleViewPagerIndicator extends LinearLayout {
    /**
     * Parallel lists filled by rebuildTabs, where index i in each is tab i. updateTabStyles
     * indexes titles with the same i, so all three must stay the same length.
     */
    private final ArrayList<TextView> tabTextViews = new ArrayList<>();
    private final ArrayList<View> tabLayouts = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    /**
     * Starts empty so that dispatchDraw and rebuildTabs work before setData is called.
     */
    private CharSequence[] titles = new CharSequence[0];
    /**
     * Kept equal to titles.length by setData; zero makes onPageScrolled return early.
     */
    private int pageCount;
    /**
     * Size in dp for every tab's text, applied in rebuildTabs.
     */
    private int textSize = 15;

    private int indicatorColor = 0xFF00FF00;
    private int normalColor = 0xFF9B9B9B;

    /**
     * One Paint is shared by every line in dispatchDraw, so each section sets its own color and
     * stroke width before drawing.
     */
    private final Paint linePaint = new Paint();
    /**
     * Left edge, in pixels, of the indicator line; set by onPageScrolled and read by dispatchDraw.
     */
    private float scrollOffset;
    private int currentPosition = 0;

    /**
     * Starts as 1 and is converted from dp to pixels once in initPaint; the converted value also
     * seeds both line heights.
     */
    private float indicatorLineWidth = 1;
    private float indicatorLineHeight;
    //底部第一根分割线高
    private float dividerLineHeight;
    //指示线宽度占标签宽度的比例
    private float indicatorLineRatio = 1.0f;
    //中间分割线宽
    private float middleDividerWidth = 4;
    //中间分割线高
    private float middleDividerHeight = 34;
    //分割线颜色
    private int dividerLineColor = 0xFFF2F2F2;

    //是否显示底部分割线
    private boolean enableDivider = false;
    //是否显示标签底部支持线
    private boolean enableTabDivider = true;
    //是否显示标签中间分割线
    private boolean enableMiddleDivider = false;

    //是否需要各个tab的红点
    private ArrayList<Integer> redPointPositions = new ArrayList<>();

    /**
     * A value of 0 means updateTabStyles applies no background resource for that state.
     */
    private int normalBackground;
    private int indicatorBackground;

    /**
     * Fraction of the strip's height that updateTabStyles uses as the tab height.
     */
    private float normalHeightPercent = 1.0f;
    private float indicatorHeightPercent = 1.0f;
    /**
     * Only positive values are applied by updateTabStyles; -1 keeps the size set in rebuildTabs.
     */
    private int textSizeNormal = -1;
    private int textSizeIndicator = -1;
    private boolean bold = false;
    /**
     * Switches the selected tab to a bold typeface. This is separate from bold, which sets fake
     * bold on the text paint instead.
     */
    private boolean baldOnSelect = false;

    /**
     * 构造器
     *
     * @param context 上下文
     * @param attrs   属性
     */
    public SimpleViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        initPaint();
    }

    /**
     * 构造器
     *
     * @param context 上下文
     */
    public SimpleViewPagerIndicator(Context context) {
        this(context, null);
    }

    /**
     * 初始化画笔
     */
    private void initPaint() {
        Context context = getContext();
        // This color is replaced during each draw, because every drawing section sets its own
        // color.
        linePaint.setColor(indicatorColor);
        indicatorLineWidth = DisplayUtil.dpToPx(indicatorLineWidth, context);
        // The converted width becomes the default height of both the bottom divider and the
        // indicator line.
        dividerLineHeight = indicatorLineWidth;
        indicatorLineHeight = indicatorLineWidth;
        linePaint.setStrokeWidth(indicatorLineWidth);
    }

    public void setStrokeWidth(int width) {
        // dispatchDraw resets the stroke width for each section, so this value holds only until
        // the next draw.
        linePaint.setStrokeWidth(width);
        invalidate();
    }

    public void setIndicatorLineRaido(float radio) {
        // Fraction of one tab's width that the indicator line covers; it is read at draw time and
        // nothing is invalidated here.
        this.indicatorLineRatio = radio;
    }

    public void setmIndicatorLineHeight(int indicatorLineHeight) {
        // Used directly as a stroke width in pixels at the next draw.
        this.indicatorLineHeight = indicatorLineHeight;
    }

    public void setMiddleDividerWidth(float middleDividerWidth) {
        this.middleDividerWidth = middleDividerWidth;
    }

    public void setMiddleDividerHeight(float middleDividerHeight) {
        this.middleDividerHeight = middleDividerHeight;
    }

    public void setEnableDivider(boolean enableDivider) {
        this.enableDivider = enableDivider;
        invalidate();
    }

    public void setEnableTabDivider(boolean enableTabDivider) {
        this.enableTabDivider = enableTabDivider;
        invalidate();
    }

    public void setEnableMiddleDivider(boolean enableMiddleDivider) {
        this.enableMiddleDivider = enableMiddleDivider;
        invalidate();
    }

    /**
     * 指定标题
     *
     * @param titles 标题
     */
    public void setData(CharSequence[] titles, int textSize) {
        // The array is kept by reference, and currentPosition is not reset, so the previously
        // selected index is styled as selected in the rebuilt tabs.
        this.titles = titles;
        pageCount = titles.length;
        this.textSize = textSize;
        rebuildTabs();
    }

    /**
     * 指示器颜色
     *
     * @param color 颜色
     */
    public void setIndicatorColor(int color) {
        // Affects the indicator line at the next draw; tab text colors change only on the next
        // restyle or rebuild.
        indicatorColor = color;
        invalidate();
    }

    /**
     * 没有选中的字体颜色
     *
     * @param color 颜色
     */
    public void setNormalColor(int color) {
        // Tab text colors pick this up only on the next restyle or rebuild.
        normalColor = color;
        invalidate();
    }

    public void setNormalHeightPercent(float normalHeightPercent) {
        this.normalHeightPercent = normalHeightPercent;
    }

    public void setIndicatorHeightPercent(float indicatorHeightPercent) {
        this.indicatorHeightPercent = indicatorHeightPercent;
    }

    public void setTextSizeNormal(int textSizeNormal) {
        this.textSizeNormal = textSizeNormal;
    }

    public void setTextSizeIndicator(int textSizeIndicator) {
        this.textSizeIndicator = textSizeIndicator;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public void setBaldOnSelect(boolean baldOnSelect) {
        this.baldOnSelect = baldOnSelect;
    }

    public void setDividerLineColor(int dividerLineColor) {
        this.dividerLineColor = dividerLineColor;
        invalidate();
    }

    public void setDividerLineHeight(float dividerLineHeight) {
        this.dividerLineHeight = dividerLineHeight;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Lines are drawn centred on their stroke, so going half the stroke up from the bottom
        // keeps it inside the view. For example, height 100 and stroke 4 gives y 98.
        int line_y = (int) (getHeight() - dividerLineHeight / 2);
        linePaint.setAntiAlias(true);

        //底部分割线
        if (enableDivider) {
            linePaint.setColor(dividerLineColor);
            linePaint.setStrokeWidth(dividerLineHeight);
            canvas.save();
            canvas.drawLine(0, line_y, getWidth(), line_y, linePaint);
            canvas.restore();
        }

        linePaint.setStrokeWidth(indicatorLineWidth);

        //标签间分割线
        if (enableMiddleDivider) {
            // Middle dividers are centred vertically: height 100 and divider height 34 gives y
            // from 33 to 67.
            float startY = (getHeight() - middleDividerHeight) / 2;
            float endY = startY + middleDividerHeight;
            linePaint.setColor(dividerLineColor);
            linePaint.setStrokeWidth(middleDividerWidth);
            // Only two or three titles get middle dividers; any other count draws none.
            if (titles.length == 2) {
                final float startX = (getWidth() - middleDividerWidth) / 2;
                canvas.save();
                canvas.drawLine(startX, startY, startX, endY, linePaint);
                canvas.restore();
            } else if (titles.length == 3) {
                // Positions are thirds of the width minus the divider width. For example, width
                // 304 and divider width 4 gives x 100 and 200.
                final float firstStartX = (getWidth() - middleDividerWidth) / 3;
                final float secondStartX = (getWidth() - middleDividerWidth) * 2 / 3;
                canvas.save();
                canvas.drawLine(firstStartX, startY, firstStartX, endY, linePaint);
                canvas.drawLine(secondStartX, startY, secondStartX, endY, linePaint);
                canvas.restore();
            }
        }

        int line_line_y = (int) (getHeight() - indicatorLineHeight / 2);
        //标签底部支持线
        if (enableTabDivider) {
            linePaint.setStrokeWidth(indicatorLineHeight);
            linePaint.setColor(indicatorColor);
            linePaint.setStrokeCap(Paint.Cap.ROUND);
            canvas.save();
            // Each tab gets an equal share of the width, and max(1, …) avoids dividing by zero
            // before setData. The translate centres a shorter line in its tab: width 300, three
            // tabs and ratio 0.5 give a 50 px line starting 25 px into the tab.
            final int lineWidth = canvas.getWidth() / Math.max(1, pageCount);
            canvas.translate(scrollOffset + (lineWidth * (1 - indicatorLineRatio) / 2),
                    line_line_y);
            canvas.drawLine(0, 0, lineWidth * indicatorLineRatio, 0, linePaint);
            canvas.restore();
        }
    }

    /**
     * 页面滑动回调函数
     *
     * @param position       页码位置
     * @param positionOffset 页面滑动偏移
     */
    public void onPageScrolled(int position, float positionOffset) {
        // With no pages there is no per-page width, so this returns before dividing by pageCount.
        if (0 == pageCount) {
            return;
        }
        // The width is integer-divided by pageCount first and then scaled by position plus offset.
        // For example, width 300, 3 pages, position 1 and offset 0.5 gives 150.
        scrollOffset = this.getMeasuredWidth() / pageCount * (position + positionOffset);

        // Tabs are restyled only when the offset is exactly zero, i.e. on a settled page, not
        // during a drag.
        if (positionOffset == 0) {
            currentPosition = position;
            updateTabStyles(currentPosition);
        }

        invalidate();
    }

    /**
     * 重建标签容器
     */
    private void rebuildTabs() {
        if (getChildCount() > 0) {
            removeAllViews();
        }
        final int count = titles.length;
        // The weight sum equals the title count and each tab has weight 1, so the tabs share the
        // width equally.
        setWeightSum(count);
        tabTextViews.clear();
        tabLayouts.clear();
        for (int i = 0; i < count; ++i) {
            LinearLayout tabLayout = new LinearLayout(getContext());
            LinearLayout.LayoutParams layout_params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            layout_params.gravity = Gravity.BOTTOM;
            layout_params.weight = 1;
            tabLayout.setLayoutParams(layout_params);
            tabLayout.setGravity(Gravity.CENTER);
            tabLayout.setOrientation(LinearLayout.HORIZONTAL);

            final int index = i;
            TextView textView = new TextView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // This initial styling sets only color and bold. Heights, backgrounds and per-state
            // text sizes are applied later, by updateTabStyles.
            if (i == currentPosition) {
                textView.setTextColor(indicatorColor);
                if (baldOnSelect) {
                    textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }
            } else {
                textView.setTextColor(normalColor);
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
            textView.setText(titles[i]);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            textView.setLayoutParams(params);
            textView.setMaxLines(1);
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            tabTextViews.add(textView);
            tabLayout.setBackgroundColor(Color.TRANSPARENT);
            // index is captured per tab so each click reports its own position; without a
            // listener, the click still goes to AutoClickHelper.
            tabLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @AutoClick
                public void onClick(View v) {
                    AutoClickHelper.onClick(v);
                    if (null != onItemClickListener) {
                        onItemClickListener.onItemClick(index);
                    }
                }
            });

            tabLayout.addView(textView);
            // The red point sits right of the text with a bottom margin. It is read from
            // redPointPositions only here, so changing the positions needs a rebuild.
            if (redPointPositions.contains(i)) {
                ImageView redPoint = new ImageView(getContext());
                LinearLayout.LayoutParams redPointLayoutParams =
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                redPointLayoutParams.setMargins(DisplayUtil.dpToPx(3, getContext()),
                        0, 0, DisplayUtil.dpToPx(7, getContext()));
                redPoint.setLayoutParams(redPointLayoutParams);
                redPoint.setImageResource(AppResources.ImageRes.red_point);
                tabLayout.addView(redPoint);
            }

            tabLayouts.add(tabLayout);
            addView(tabLayout);
        }

    }

    public void setOnItemClick(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private void updateTabStyles(int currentPosition) {
        for (int i = 0; i < tabTextViews.size(); ++i) {
            CharSequence tabTitle = titles[i];
            TextPaint paint = tabTextViews.get(i).getPaint();
            // Fake bold is cleared on every tab first, so only the selected tab keeps it when bold
            // is set.
            paint.setFakeBoldText(false);
            if (i == currentPosition) {
                tabTextViews.get(i).setTextColor(indicatorColor);
                if (baldOnSelect) {
                    tabTextViews.get(i).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }
                if (0 != indicatorBackground) {
                    tabLayouts.get(i).setBackgroundResource(indicatorBackground);
                }
                // The height is computed from the strip's current height; e.g. 0.8 of 50 px gives
                // 40 px.
                tabLayouts.get(i).getLayoutParams().height =
                        (int) (getHeight() * indicatorHeightPercent);
                if (textSizeIndicator > 0) {
                    tabTextViews.get(i).setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                            textSizeIndicator);
                }
                if (bold) {
                    paint.setFakeBoldText(true);
                }
            } else {
                if (0 != normalBackground) {
                    tabLayouts.get(i).setBackgroundResource(normalBackground);
                }
                tabTextViews.get(i).setTextColor(normalColor);
                tabTextViews.get(i).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tabLayouts.get(i).getLayoutParams().height =
                        (int) (getHeight() * normalHeightPercent);
                if (textSizeNormal > 0) {
                    tabTextViews.get(i).setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeNormal);
                }
            }
        }
    }

    public void setNormalBackground(int resId) {
        normalBackground = resId;
    }

    public void setIndicatorBackground(int resId) {
        indicatorBackground = resId;
    }

    /**
     * 设置红点显示的位置
     *
     * @param position 红点位置，-1 表示不显示
     */
    public void setRedPointPosition(int position) {
        // Skips the rebuild when the single stored position already equals the request.
        if (redPointPositions.size() == 1 && redPointPositions.contains(position)) {
            return;
        }
        redPointPositions.clear();
        // Passing -1 clears every red point.
        if (position != -1) {
            redPointPositions.add(position);
        }
        removeAllViews();
        // Rebuilding creates fresh tab views, so heights, backgrounds and per-state text sizes
        // from updateTabStyles are absent until the next settled page.
        rebuildTabs();
    }

    public void setRedPointPosition(ArrayList<Integer> redPoints) {
        boolean contain = false;
        // Compares the two lists as sorted lists, so order is ignored; both lists, including the
        // caller's, are sorted in place. For example, [2,0] against stored [0,2] returns without
        // rebuilding.
        if (null != redPoints && redPoints.size() == redPointPositions.size()) {

            Collections.sort(redPointPositions);
            Collections.sort(redPoints);
            contain = true;
            for (int i = 0; i < redPoints.size(); i++ ) {
                if (!redPoints.get(i).equals(redPointPositions.get(i))) {
                    contain = false;
                    break;
                }
            }
        }

        if (contain) {
            return;
        }
        redPointPositions.clear();
        if (null != redPoints) {
            for (int i = 0; i < redPoints.size(); i++) {
                // -1 entries are dropped, so [-1], an empty list or null all clear every red
                // point.
                if (redPoints.get(i) != -1) {
                    redPointPositions.add(redPoints.get(i));
                }
            }
        }
        removeAllViews();
        rebuildTabs();
    }
}
