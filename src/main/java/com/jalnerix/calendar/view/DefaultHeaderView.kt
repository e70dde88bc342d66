/*
 * Shows a month title as "year年month月" between previous and next arrows, and passes arrow taps to
 * the base class's listener. The layout comes from getLayoutId, and initViews binds the three
 * lateinit views from it. handlePrevNext, onClick and updateTitle use those views, so they depend
 * on initViews having run first.
 */
package com.jalnerix.calendar.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.TextView
import com.jalnerix.calendar.R
import com.jalnerix.calendar.base.BaseHeaderView

/**
 * 默认的顶部标题控件，不支持区间选择，需要区间选择请使用 DefaultRangeHeaderView
 */
@SuppressLint("ViewConstructor")
open class DefaultHeaderView(context: Context) : BaseHeaderView(context), View.OnClickListener {

    private lateinit var titleLabel: TextView
    private lateinit var prevMonth: TextView
    private lateinit var nextMonth: TextView

    override fun initViews() {
        // requireViewById fails immediately if the inflated layout lacks this id, so any
        // replacement layout must keep all three ids.
        titleLabel = requireViewById(R.id.title_label)
        prevMonth = requireViewById(R.id.prev_month)
        nextMonth = requireViewById(R.id.next_month)
        prevMonth.also {
            it.setOnClickListener(this)
        }
        nextMonth.also {
            it.setOnClickListener(this)
        }
    }

    override fun getLayoutId(): Int = R.layout.default_header_view

    /**
     * INVISIBLE keeps each arrow's space in the layout, so hiding one does not shift the title.
     */
    override fun handlePrevNext(showPrev: Boolean, showNext: Boolean) {
        if (showPrev) {
            prevMonth.visibility = VISIBLE
        } else {
            prevMonth.visibility = INVISIBLE
        }

        if (showNext) {
            nextMonth.visibility = VISIBLE
        } else {
            nextMonth.visibility = INVISIBLE
        }
    }

    override fun onClick(v: View?) {
        // Other ids are ignored, and a null listener makes both arrows do nothing.
        when (v?.id) {
            R.id.prev_month -> {
                listener?.onPrev()
            }
            R.id.next_month -> {
                listener?.onNext()
            }
            else -> {

            }
        }
    }

    override fun updateTitle(year: Int, month: Int) {
        // Both numbers are printed as passed, with no padding or offset, so month 3 shows as "3月".
        val showValue = "${year}年${month}月"
        titleLabel.text = showValue
    }
}
