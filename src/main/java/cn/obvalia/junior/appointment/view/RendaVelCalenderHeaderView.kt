/*
 * Month header for a BaseHeaderView calendar. initViews looks up the title and both arrows in the
 * inflated layout and sends arrow clicks to the base listener. handlePrevNext shows or hides each
 * arrow. updateTitle picks a format pattern from a string array by month and fills in the year.
 */
package cn.obvalia.junior.appointment.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import cn.obvalia.junior.appointment.R
import com.jalnerix.calendar.base.BaseHeaderView
import java.util.Locale

class RendaVelCalenderHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : BaseHeaderView(context), View.OnClickListener {
    private lateinit var titleLabel: TextView
    private lateinit var prevMonth: View
    private lateinit var nextMonth: View
    /**
     * Indexed with month-1, so month must be 1-based and within the array size. Each entry is a
     * format pattern that takes the year.
     */
    private var monthTitles: Array<String> = context.resources.getStringArray(R.array.a)
    override fun getLayoutId(): Int {
        return R.layout.r0
    }

    override fun initViews() {
        // The non-null assertions throw if the layout lacks any of these ids.
        titleLabel = findViewById<TextView>(R.id.R1)!!
        prevMonth = findViewById<View>(R.id.c1)!!
        nextMonth = findViewById<View>(R.id.b1)!!
        prevMonth.setOnClickListener(this)
        nextMonth.setOnClickListener(this)
    }

    override fun handlePrevNext(visiablePrev: Boolean, visiableNext: Boolean) {
        // INVISIBLE keeps the arrow's space, so the title does not shift when an arrow hides.
        prevMonth.visibility = if (visiablePrev) View.VISIBLE else View.INVISIBLE
        nextMonth.visibility = if (visiableNext) View.VISIBLE else View.INVISIBLE
    }

    override fun onClick(view: View?) {
        // With no listener attached, clicks do nothing.
        when (view?.id) {
            R.id.c1 -> {
                listener?.onPrev()
            }

            R.id.b1 -> {
                listener?.onNext()
            }
        }
    }

    override fun updateTitle(year: Int, month: Int) {
        // For example, month 3 uses monthTitles[2], formatted with the year as its argument.
        titleLabel.text =
            String.format(Locale.getDefault(), monthTitles[month-1], year)
    }
}
