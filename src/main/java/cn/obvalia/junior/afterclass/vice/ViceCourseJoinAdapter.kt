/*
 * Maps each item of a mixed list to one of three row layouts by its runtime type and binds it to
 * the row. The init block pairs each view-type constant with a layout, getViewType picks a
 * constant per item, and onBindItem passes the item and the adapter's presenter to the row's
 * binding.
 */
package cn.obvalia.junior.afterclass.vice

import android.content.Context

import androidx.databinding.ObservableArrayList

import cn.obvalia.junior.appointment.BR
import cn.obvalia.junior.appointment.R
import cn.obvalia.junior.appointment.model.ViceCourseJoinHeadInfo

import com.obvalia.talk.baseui.databinding.BindingViewHolder
import com.obvalia.talk.baseui.databinding.MultiTypeAdapter

class ViceCourseJoinAdapter(context: Context, list: ObservableArrayList<Any>) : MultiTypeAdapter<Any>(context, list) {

    init {
        addItemType(DATE, R.layout.junior_appointment_view_item_select_date)
        addItemType(JOIN_HEAD, R.layout.junior_appointment_view_header_vice_course_join)
        addItemType(JOIN_FOOTER, R.layout.junior_appointment_view_footer_vice_course_join)
    }

    /**
     * A String becomes a date row and a ViceCourseJoinHeadInfo becomes the header. Every other
     * object, whatever its type, falls through to the footer layout.
     */
    override fun getViewType(item: Any): Int {
        return when (item) {
            is String -> DATE
            is ViceCourseJoinHeadInfo -> JOIN_HEAD
            else -> JOIN_FOOTER
        }
    }

    override fun onBindItem(holder: BindingViewHolder<*>, item: Any?) {
        holder.binding.setVariable(BR.item, item)
        holder.binding.setVariable(BR.presenter, this@ViceCourseJoinAdapter.presenter)
    }

    companion object {
        const val DATE = 0
        const val JOIN_HEAD = 1
        const val JOIN_FOOTER = 2
    }
}
