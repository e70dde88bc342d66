/*
 * Binds TimeTable rows and highlights the one at selectedPosition. onPostBind runs bindItemView
 * for each row. A click stores the row's position, reports that row's index to the listener, and
 * rebinds every row so the old highlight is restyled.
 */
package cn.obvalia.junior.appointment.view

import android.content.Context
import androidx.databinding.ObservableArrayList
import cn.cydevex.ResourcesUtils
import cn.obvalia.junior.appointment.R
import cn.obvalia.junior.appointment.databinding.ItemStudyPlanEditTimeTableBinding
import com.obvalia.talk.baseui.databinding.BindingViewHolder
import com.obvalia.talk.baseui.databinding.MultiTypeAdapter

internal class TimeTableAdapter constructor(
    context: Context?,
    list: ObservableArrayList<TimeTable>
) : MultiTypeAdapter<TimeTable>(context, list) {

    /**
     * Starts at 0, so the first row is highlighted before any click. If the list shrinks below it,
     * no row matches and none is highlighted.
     */
    private var selectedPosition: Int = 0
    private var daySelectedListener: ((day: Int) -> Unit)? = null

    private fun bindItemView(holder: BindingViewHolder<*>, i: Int) {
        val itemBinding = holder.getBinding()
        // Rows with any other binding type get no styling, text or click handler.
        if (itemBinding is ItemStudyPlanEditTimeTableBinding) {
            // The selected style uses drawable q0 and colour M for both texts; the unselected
            // style uses p0, with f for the start text and K for the end text.
            if (selectedPosition == i) {
                itemBinding.divider.background = ResourcesUtils.getDrawable(
                    getContext(),
                    R.drawable.q0
                )
                itemBinding.startTimeText.setTextColor(
                    ResourcesUtils.getColor2(
                        getContext(),
                        R.color.M
                    )
                )
                itemBinding.endTimeText.setTextColor(
                    ResourcesUtils.getColor2(
                        getContext(),
                        R.color.M
                    )
                )
            } else {
                itemBinding.divider.background = ResourcesUtils.getDrawable(
                    getContext(),
                    R.drawable.p0
                )
                itemBinding.startTimeText.setTextColor(
                    ResourcesUtils.getColor2(
                        getContext(),
                        R.color.f
                    )
                )
                itemBinding.endTimeText.setTextColor(
                    ResourcesUtils.getColor2(
                        getContext(),
                        R.color.K
                    )
                )
            }
            itemBinding.startTimeText.text = getList()[i].en
            itemBinding.endTimeText.text = getList()[i].zh
            // The handler captures i from bind time, and the listener gets the item's index field,
            // not the position. Tapping the third row whose index is 5 sets selectedPosition to 2
            // and reports 5.
            itemBinding.root.setOnClickListener {
                this.selectedPosition = i
                daySelectedListener?.invoke(getList()[selectedPosition].index)
                // A full refresh is needed because the previously selected row must lose its
                // highlight.
                notifyDataSetChanged()
            }
        }
    }

    override fun onPostBind(
        holder: BindingViewHolder<*>, position: Int, viewType: Int
    ): Boolean {
        bindItemView(holder, position)
        return true
    }

    /**
     * Replaces any earlier listener; passing null stops selection callbacks.
     */
    fun setDaySelectedListener(onDaySelectedListener: ((day: Int) -> Unit)?) {
        this.daySelectedListener = onDaySelectedListener
    }
}
