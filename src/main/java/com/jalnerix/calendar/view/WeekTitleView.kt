/*
 * Draws one row of weekday labels across seven equal columns at a fixed 38dp height. Paint, column
 * width and labels are set up once, on the first onDraw. That setup reads the measured width,
 * padding and viewAttr at that moment, and later changes to them are not picked up. Labels come
 * from viewAttr.title split on "、" and fall back to the built-in Monday-first list unless the
 * split gives exactly seven.
 */
package com.jalnerix.calendar.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import com.jalnerix.calendar.bean.ViewAttrs
import com.jalnerix.calendar.util.Util

/**
 *  星期 标题控件
 */
@SuppressLint("ViewConstructor")
class WeekTitleView(context: Context, var viewAttr: ViewAttrs) : View(context) {

    /**
     * 是否已初始化
     */
    private var initialized: Boolean = false

    /**
     * 星期标题的 默认高度
     */
    private val headerHeight: Int = Util.dpToPx(context, 38f).toInt()

    /**
     * Horizontal inset on each side: it is taken off the width twice when sizing columns and added
     * to each label's x.
     */
    var padding: Int = 0

    /**
     * 每个格子的 宽度
     */
    private var cellWidth: Int = 0

    private lateinit var paint: Paint

    private val weekNames: MutableList<String> = mutableListOf()

    companion object {
        private val WEEK_NAMES = listOf("一", "二", "三", "四", "五", "六", "日")
    }

    private fun drawWeekTitles(canvas: Canvas?) {
        paint.color = viewAttr.selectedColor
        val size = weekNames.size
        for (index in 0 until size) {
            // With cellWidth 100 and padding 10, index 2 centers at 50 + 200 + 10 = 260.
            val centerX = cellWidth / 2f + cellWidth * index + padding
            val centerY = headerHeight / 2f
            // fontMetrics.top is negative and bottom positive, so this centers the glyph box. For
            // top -30 and bottom 8, the baseline sits at centerY + 11.
            val baseline = centerY - (paint.fontMetrics.bottom + paint.fontMetrics.top) / 2
            canvas?.apply {
                drawText(
                    weekNames[index],
                    centerX,
                    baseline,
                    paint
                )
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Setup is deferred to drawing because measuredWidth is only known after measuring.
        ensureInitialized()
        drawWeekTitles(canvas)
    }

    private fun computeCellWidth() {
        // Integer division drops the remainder: width 725 with padding 10 gives 705 / 7 = 100,
        // leaving 5px unused.
        cellWidth = ((measuredWidth - padding * 2f).toInt()) / 7
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The height is forced to headerHeight whatever the parent asks, while the width follows
        // the parent's spec.
        super.onMeasure(
            widthMeasureSpec,
            MeasureSpec.makeMeasureSpec(headerHeight, MeasureSpec.EXACTLY)
        )
    }

    private fun ensureInitialized() {
        if (initialized) {
            return
        }
        initPaint()
        computeCellWidth()
        loadWeekNames()
        initialized = true
    }

    private fun initPaint() {
        paint = Paint()
        paint.isAntiAlias = true
        paint.isFilterBitmap = true
        paint.textAlign = Paint.Align.CENTER
        // The text size is taken from viewAttr.strokeWidth.
        paint.textSize = viewAttr.strokeWidth
    }

    private fun loadWeekNames() {
        // A null title skips the split, leaving the list empty, so the defaults are used.
        viewAttr.title?.apply {
            val list = split("、")
            weekNames.addAll(list)
        }
        val weekSize = weekNames.size
        val names = WEEK_NAMES
        // Any count other than seven, such as two or eight entries, is replaced entirely by the
        // defaults.
        if (weekSize != names.size) {
            weekNames.clear()
            weekNames.addAll(names)
        }
    }
}
