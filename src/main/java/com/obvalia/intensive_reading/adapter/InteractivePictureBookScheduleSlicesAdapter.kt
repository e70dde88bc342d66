/*
 * Lists schedule time slices, either all of them or only those flagged mIsHot when recommendMode
 * is on, and lets the user pick one that is not already held. updateSlices keeps a copy of the
 * input and a filtered hot list, and both getItemCount and onBindViewHolder switch on
 * recommendMode so that counts and rows come from the same list. selectedPosition indexes
 * whichever list is shown, so switching lists or modes resets it to -1. holdSlice marks slices as
 * held and redraws them, which draws them in the held style and blocks their clicks.
 */
package com.obvalia.intensive_reading.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import cn.cydevex.ResourcesUtils
import com.obvalia.intensive_reading.R
import com.obvalia.intensive_reading.model.InteractivePictureBookSchedule
import com.obvalia.talk.baseservice.span.SpanUtils
import com.obvalia.utils.TimeUtil

class InteractivePictureBookScheduleSlicesAdapter(
    private val mContext: Context,
    scheduleSlices: ArrayList<InteractivePictureBookSchedule>,
    private var recommendMode: Boolean,
    listener: OnScheduleSliceClick
) : RecyclerView.Adapter<ScheduleSlicesViewHolder>() {

    private val onScheduleSliceClick: OnScheduleSliceClick = listener

    /**
     * Both lateinit lists are set by updateSlices from init, before any adapter method can read
     * them.
     */
    private lateinit var scheduleSlices: ArrayList<InteractivePictureBookSchedule>

    private lateinit var recommendSlices: List<InteractivePictureBookSchedule>

    private var selectedPosition: Int = -1

    init {
        updateSlices(scheduleSlices)
    }

    /**
     * 时间点的点击事件
     */
    interface OnScheduleSliceClick {
        fun onSliceClick(stamp: InteractivePictureBookSchedule)
    }

    /**
     * The ArrayList copy is shallow, and recommendSlices is filtered from the same elements, so a
     * change to a slice's mIsHold shows in both lists. Later changes to the caller's list itself
     * do not.
     */
    private fun updateSlices(list: ArrayList<InteractivePictureBookSchedule>) {
        scheduleSlices = ArrayList(list)
        recommendSlices = list.filter { it.mIsHot }
    }

    override fun onBindViewHolder(holder: ScheduleSlicesViewHolder, position: Int) {
        val slice = if (recommendMode) {
            recommendSlices[position]
        } else {
            scheduleSlices[position]
        }
        // mStamp is multiplied by 1000 because formatTime is given milliseconds, so mStamp is
        // treated as seconds.
        holder.textTime.text = TimeUtil.formatTime(slice.mStamp * 1000, "HH:mm")
        // Held wins over selected: a held slice uses the held style even if it is at
        // selectedPosition.
        if (slice.mIsHold) {
            holder.layoutSliceContainer.setBackgroundResource(R.drawable.h)
            holder.textTime.setTextColor(ResourcesUtils.getColor(mContext, R.color.b))
            // The size span covers indices 0 to 4 of the appended text, which is the newline plus
            // the three characters after it.
            holder.textTime.append(SpanUtils.applyAbsoluteSize(0, 4, "\n已预约", ResourcesUtils.getDimension(mContext, R.dimen.g).toInt()))
        } else if (holder.adapterPosition == selectedPosition) {
            holder.layoutSliceContainer.setBackgroundResource(R.drawable.m)
            holder.textTime.setTextColor(ResourcesUtils.getColor(mContext, R.color.a))
        } else {
            holder.layoutSliceContainer.setBackgroundResource(R.drawable.o)
            holder.textTime.setTextColor(ResourcesUtils.getColor(mContext, R.color.i))
        }
        holder.layoutSliceContainer.setOnClickListener {
            // Clicks on held slices are ignored, so the selection stays the same and the listener
            // is not called.
            if (slice.mIsHold) {
                return@setOnClickListener
            }
            selectedPosition = holder.adapterPosition
            notifyDataSetChanged()
            onScheduleSliceClick.onSliceClick(slice)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScheduleSlicesViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.s, parent, false)
        val layoutItemContainer = view.findViewById<ConstraintLayout>(R.id.Z)!!
        val textTime = view.findViewById<TextView>(R.id.P0)!!
        return ScheduleSlicesViewHolder(view, layoutItemContainer, textTime)
    }

    override fun getItemCount(): Int {
        return if (recommendMode) {
            recommendSlices.size
        } else {
            scheduleSlices.size
        }
    }

    /**
     * Resets the selection because the old index may point at a different slice, or past the end,
     * in the new list.
     */
    fun replaceSlices(scheduleSlices: ArrayList<InteractivePictureBookSchedule>) {
        this.selectedPosition = -1
        updateSlices(scheduleSlices)
        notifyDataSetChanged()
    }

    /**
     * Clears the selection because an index into the full list does not match the same slice in
     * the hot list.
     */
    fun setRecommendMode(recommendMode: Boolean) {
        this.selectedPosition = -1
        this.recommendMode = recommendMode
        notifyDataSetChanged()
    }

    /**
     * A null argument does nothing. Matching is by mStamp, so every slice with that stamp is
     * marked held, in both lists.
     */
    fun holdSlice(schedule: InteractivePictureBookSchedule?) {
        if (schedule == null) {
            return
        }
        scheduleSlices.filter { it.mStamp == schedule.mStamp }.forEach {
            it.mIsHold = true
        }
        recommendSlices.filter { it.mStamp == schedule.mStamp }.forEach {
            it.mIsHold = true
        }
        notifyDataSetChanged()
    }
}
