/*
 * Builds a row of equal-width text tabs, each a centered TextView inside a RelativeLayout whose id
 * is its index. Each TextView has a right-hand drawable whose level marks the tab as open (1) or
 * closed (0). setTitles builds the row, and clicks go through selectTab, which notifies the
 * listener and then either toggles the current tab or moves the selection. resetTab and
 * setCurrentText restore a tab's color and level. onDraw adds dividers and top and bottom borders
 * when their paints are set.
 */
package com.obvalia.talk.baseui.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import cn.cydevex.ResourcesUtils
import com.obvalia.talk.baselogic.R

class FixedTabIndicator: LinearLayout {

    private var dividerPaint: Paint? = null
    private var dividerMargin = 0f
    private var borderPaint: Paint? = null
    private var borderHeight = 0f
    private var textSize = 0f
    private var textColor = 0
    private var selectedTextColor = 0
    private var drawablePadding = 0f
    private var viewHeight = 0
    private var viewWidth = 0
    private var tabCount = 0
    /**
     * Index of the last tab reached by moving the selection; setCurrentText writes its text there.
     */
    private var pendingPosition = 0
    private var currentPosition = 0
    private var itemClickListener: OnItemClickListener? = null

    protected constructor() : super(null) {}

    constructor(context: Context) : super(context) {}

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}

    private fun createTabView(text: String, id: Int): View {
        val textView = TextView(context)
        textView.gravity = Gravity.CENTER
        textView.text = text
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        textView.setTextColor(textColor)
        textView.setSingleLine()
        textView.ellipsize = TextUtils.TruncateAt.END
        val drawable = ResourcesUtils.getDrawable(context, R.drawable.E)
        // setCompoundDrawables needs explicit bounds, so they are taken from the drawable's
        // minimum size.
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        textView.setCompoundDrawables(null, null, drawable, null)
        textView.compoundDrawablePadding = drawablePadding.toInt()
        val relativeLayout = RelativeLayout(context)
        val childParam = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        childParam.addRule(RelativeLayout.CENTER_IN_PARENT)
        relativeLayout.addView(textView, childParam)
        // The click handler passes this id straight to selectTab, which uses it as a child index.
        relativeLayout.id = id
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        params.weight = 1.0f
        params.gravity = Gravity.CENTER
        relativeLayout.layoutParams = params
        relativeLayout.setOnClickListener { v -> selectTab(v.id) }
        return relativeLayout
    }

    private fun getTextViewAt(index: Int): TextView {
        val childView = getChildAt(index) as ViewGroup
        return childView.getChildAt(0) as TextView
    }

    private fun setTabText(index: Int, text: String) {
        // Out-of-range indexes are ignored, and so is every index while no titles are set.
        if (index < 0 || index > tabCount - 1) {
            return
        }
        val textView = getTextViewAt(index)
        textView.setTextColor(textColor)
        textView.text = text
        // Index 2 of compoundDrawables is the right-hand drawable; level 0 closes the tab.
        textView.compoundDrawables[2].level = 0
    }

    private fun selectTab(position: Int) {
        val textView = getTextViewAt(position)
        val drawable = textView.compoundDrawables[2]
        val drawableLevel = drawable.level
        if (itemClickListener != null) {
            // The listener runs before the state changes, so isShow reports the level from before
            // this click.
            itemClickListener!!.onItemClick(textView, position, drawableLevel == 1)
        }
        // Example: with tab 2 current and open, clicking it reports true, sets level 0 and
        // restores textColor. With tab 0 current, clicking tab 2 resets tab 0, colors and opens
        // tab 2, and makes 2 both current and pending.
        if (currentPosition == position) {
            textView.setTextColor(if (drawableLevel == 0) selectedTextColor else textColor)
            drawable.level = 1 - drawableLevel
        } else {
            pendingPosition = position
            resetTab(currentPosition)
            textView.setTextColor(selectedTextColor)
            val tempDrawable = textView.compoundDrawables[2]
            tempDrawable.level = 1
            currentPosition = position
        }
    }

    fun resetTab(position: Int) {
        val textView = getTextViewAt(position)
        textView.setTextColor(textColor)
        // A fresh drawable replaces the old one, so the reset tab starts from level 0.
        val drawable = ResourcesUtils.getDrawable(context, R.drawable.E)
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        textView.setCompoundDrawables(null, null, drawable, null)
        textView.compoundDrawablePadding = drawablePadding.toInt()
        val tempDrawable = textView.compoundDrawables[2]
        tempDrawable.level = 0
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Dividers go on the right edge of every tab except the last, inset by dividerMargin at
        // top and bottom; with three tabs, they follow tabs 0 and 1.
        for (i in 0 until tabCount - 1) {
            val childView = getChildAt(i)
            if (childView == null || childView.visibility == View.GONE) continue
            dividerPaint?.let { canvas.drawLine(childView.right.toFloat(), dividerMargin, childView.right.toFloat(), viewHeight - dividerMargin, it) }
        }
        borderPaint?.let {
            // Draws two strips of borderHeight across the measured width, one at the top and one
            // at the bottom.
            canvas.drawRect(0f, 0f, viewWidth.toFloat(), borderHeight, it)
            canvas.drawRect(0f, viewHeight - borderHeight, viewWidth.toFloat(), viewHeight.toFloat(), it)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        viewHeight = measuredHeight
        viewWidth = measuredWidth
    }

    fun setCurrentText(text: String) {
        setTabText(pendingPosition, text)
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        itemClickListener = listener
    }

    fun setTitles(titles: ArrayList<String>?) {
        titles?.let { it->
            if (it.isEmpty()) return
            removeAllViews()
            // Both positions return to 0, and the new tabs are created closed in textColor.
            currentPosition = 0
            pendingPosition = 0
            tabCount = it.size
            for (i in 0 until tabCount) {
                addView(createTabView(it[i], i))
            }
            postInvalidate()
        }
    }

    interface OnItemClickListener {
        fun onItemClick(view: View?, index: Int, isShow: Boolean)
    }
}
