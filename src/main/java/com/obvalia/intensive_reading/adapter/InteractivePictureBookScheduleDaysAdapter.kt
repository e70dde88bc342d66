/*
 * Shows a list of day timestamps as selectable items, each with a month-day date and either a
 * weekday name or, for today, a fixed string, and reports the chosen day to an OnScheduleDayClick
 * listener. The only selection state is selectedPosition. A click sets it, redraws every item and
 * then calls the listener. The first day is selected and reported while the adapter is being
 * constructed, so the listener must be ready for a call before the adapter is attached.
 */
package com.obvalia.intensive_reading.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import cn.cydevex.ResourcesUtils
import cn.cydevex.util.GeneralTimeUtil
import com.obvalia.intensive_reading.R
import com.obvalia.utils.TimeUtil

class InteractivePictureBookScheduleDaysAdapter(
    private val mContext: Context,
    private val scheduleDays: ArrayList<Long>,
    listener: OnScheduleDayClick
) : RecyclerView.Adapter<ScheduleDaysViewHolder>() {

    private val onScheduleDayClick: OnScheduleDayClick = listener

    /**
     * -1 means nothing is selected; it stays -1 when scheduleDays is empty, so no item is
     * highlighted.
     */
    private var selectedPosition: Int = -1

    /**
     * itemCount reads scheduleDays, which is already assigned here, so with three days this
     * selects index 0 and calls onDayClick with the first stamp synchronously, before the
     * constructor returns.
     */
    init {
        if (itemCount > 0) {
            selectedPosition = 0
            onScheduleDayClick.onDayClick(scheduleDays[selectedPosition])
        }
    }

    /**
     * 天数item的点击事件
     */
    interface OnScheduleDayClick {
        fun onDayClick(stamp: Long)
    }

    override fun onBindViewHolder(holder: ScheduleDaysViewHolder, position: Int) {
        val stamp = scheduleDays[position]
        holder.textDate.text = TimeUtil.formatTime(stamp, "MM-dd")
        // Today's item gets the string R.string.s instead of a weekday name; every other day is
        // labelled from its day of week.
        if (TimeUtil.isSameDay(stamp, System.currentTimeMillis())) {
            holder.textWeekday.text = mContext.resources.getString(R.string.s)
        } else {
            holder.textWeekday.text = GeneralTimeUtil.getWeekdayName(mContext, TimeUtil.getDayOfWeek(stamp))
        }
        // The highlight follows the holder's current adapter position rather than the bound
        // position.
        if (holder.adapterPosition == selectedPosition) {
            holder.layoutItemContainer.setBackgroundResource(R.drawable.k)
            holder.textWeekday.setTextColor(ResourcesUtils.getColor(mContext, R.color.a))
            holder.textDate.setTextColor(ResourcesUtils.getColor(mContext, R.color.a))
        } else {
            holder.layoutItemContainer.setBackgroundResource(R.drawable.n)
            holder.textWeekday.setTextColor(ResourcesUtils.getColor(mContext, R.color.i))
            holder.textDate.setTextColor(ResourcesUtils.getColor(mContext, R.color.i))
        }
        // The stamp is captured when the item is bound, while the new selection is read from
        // adapterPosition when the click happens. notifyDataSetChanged redraws every item so the
        // previous highlight is cleared.
        holder.layoutItemContainer.setOnClickListener {
            selectedPosition = holder.adapterPosition
            notifyDataSetChanged()
            onScheduleDayClick.onDayClick(stamp)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScheduleDaysViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.r, parent, false)
        // The !! makes a missing view id fail at creation time with a NullPointerException.
        val layoutItemContainer = view.findViewById<ConstraintLayout>(R.id.X)!!
        val textDate = view.findViewById<TextView>(R.id.r0)!!
        val textWeekday = view.findViewById<TextView>(R.id.V0)!!
        return ScheduleDaysViewHolder(view, layoutItemContainer, textDate, textWeekday)
    }

    override fun getItemCount(): Int {
        return scheduleDays.size
    }
}
