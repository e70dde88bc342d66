/*
 * Extends the default header with a label for the selected date range, using a layout that must
 * hold the parent's ids plus date_range_label. setDateRange picks what to show from which ends of
 * the range are non-null.
 */
package com.jalnerix.calendar.view

import android.content.Context
import android.widget.TextView
import com.jalnerix.calendar.R
import com.jalnerix.calendar.bean.DateInfo
import com.jalnerix.calendar.listener.IDateRange

/**
 * 默认的带区间选择功能的标题控件
 */
class DefaultRangeHeaderView protected constructor(context: Context) : DefaultHeaderView(context),
    IDateRange {

    private lateinit var dateRangeLabel: TextView

    override fun setDateRange(from: DateInfo?, to: DateInfo?) {
        // Clearing happens only when both ends are null.
        if (from == null && to == null) {
            dateRangeLabel.text = ""
            return
        }

        if (from == null || to == null) {
            // 只有结束日期时不更新显示
            if (from != null) {
                dateRangeLabel.text = from.formatDate()
            }
            return
        }
        // Both ends present gives "<from> -- <to>", each end in formatDate's output.
        dateRangeLabel.text = from.formatDate() + " -- " + to.formatDate()
    }

    override fun initViews() {
        // super runs first so the parent's fields are bound from this class's layout before the
        // range label is.
        super.initViews()
        dateRangeLabel = requireViewById(R.id.date_range_label)
    }

    override fun getLayoutId(): Int = R.layout.default_range_header_view
}
