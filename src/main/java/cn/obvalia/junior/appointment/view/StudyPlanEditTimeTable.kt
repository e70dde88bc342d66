/*
 * Wraps a RecyclerView that must be its first child, with a TimeTableAdapter already set.
 * Assigning onDaySelectedListener forwards the callback to that adapter, and the cast fails
 * otherwise.
 */
package cn.obvalia.junior.appointment.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView

/**
 * 按天选择的时间表
 */
class StudyPlanEditTimeTable @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private var daySelectedListener: ((day: Int) -> Unit)? = null

    /**
     * Resolved once on first access, so later child changes are not seen.
     */
    private val recyclerView: RecyclerView by lazy { getChildAt(0) as RecyclerView }

    var onDaySelectedListener: ((day: Int) -> Unit)?
        get() = daySelectedListener
        set(value) {
            daySelectedListener = value
            (recyclerView.adapter as TimeTableAdapter).setDaySelectedListener(value)
        }
}
