/*
 * Binds rows of OrderDealine to the item_order_deadline layout under item type 0. All of the work
 * happens in onBindViewHolder, which fills y, w and x from the item at the row's position. The
 * status value picks which formatted string goes into x. Timestamps are treated as seconds and
 * converted to milliseconds before formatting.
 */
package com.obvalia.course.buy

import android.content.Context
import androidx.databinding.ObservableArrayList
import androidx.databinding.ViewDataBinding
import com.obvalia.course.R
import com.obvalia.course.buy.model.OrderDealine
import com.obvalia.course.databinding.ItemOrderDeadlineBinding
import com.obvalia.talk.baseui.databinding.BindingViewHolder
import com.obvalia.talk.baseui.databinding.MultiTypeAdapter
import com.obvalia.utils.TimeUtil

class OrderDeadlineAdapter(
    context: Context,
    list: ObservableArrayList<OrderDealine>
) : MultiTypeAdapter<OrderDealine>(context, list) {


    init {
        addItemType(0, R.layout.item_order_deadline)
    }

    override fun onBindViewHolder(holder: BindingViewHolder<out ViewDataBinding>, position: Int) {
        super.onBindViewHolder(holder, position)

        val binding = holder.binding
        // Only this binding type is filled in, and a null item leaves the row untouched.
        if (binding is ItemOrderDeadlineBinding) {
            val item = items[position]
            if (item != null) {
                // The seconds value is scaled to milliseconds, so an orderTime of 90 becomes 90000
                // ms before formatting.
                binding.y.text =
                    TimeUtil.formatTime(item.orderTime * 1000L, "yyyy-MM-dd HH:mm")
                binding.w.text = "${item.lessonCount}节"
                binding.x.apply {
                    // Status 0 shows the start and end dates plus the valid days, 1 shows a fixed
                    // title, and 2 shows only the valid days. Any other status assigns no text.
                    when (item.status) {
                        0 -> text =
                            this@OrderDeadlineAdapter.context?.getString(
                                R.string.buy_course_expired_title,
                                TimeUtil.formatTime(item.startTime * 1000L, "yyyy.MM.dd"),
                                TimeUtil.formatTime(item.endTime * 1000L, "yyyy.MM.dd"),
                                item.validDays.toString()
                            )
                        1 -> text = this@OrderDeadlineAdapter.context?.getString(R.string.buy_course_expired_title2)
                        2 -> text = this@OrderDeadlineAdapter.context?.getString(
                            R.string.buy_course_expired_title1,
                            item.validDays.toString()
                        )
                    }
                }
            }
        }
    }

    /**
     * Left empty because binding is done in onBindViewHolder.
     */
    override fun onBindItem(holder: BindingViewHolder<out ViewDataBinding>, t: OrderDealine?) {
    }

}
