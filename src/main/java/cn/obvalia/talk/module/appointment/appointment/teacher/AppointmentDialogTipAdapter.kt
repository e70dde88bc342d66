package cn.obvalia.talk.module.appointment.appointment.teacher

import android.content.Context
import androidx.databinding.ObservableArrayList
import androidx.databinding.ViewDataBinding
import cn.obvalia.talk.R
import cn.obvalia.talk.databinding.ViewItemAppointmentListTipBinding
import cn.obvalia.talk.module.appointment.model.TagTip
import com.obvalia.talk.baseui.databinding.BindingViewHolder
import com.obvalia.talk.baseui.databinding.MultiTypeAdapter

/**
 * Single item type 0; binding happens by position in onBindPosition, so onBindItem is left empty.
 */
class AppointmentDialogTipAdapter(mContext: Context, lists: ObservableArrayList<TagTip>) :
    MultiTypeAdapter<TagTip>(mContext, lists) {

    private val tips = lists

    init {
        addItemType(0, R.layout.view_item_appointment_list_tip)
    }

    override fun onBindPosition(
        holder: BindingViewHolder<out ViewDataBinding>,
        position: Int
    ) {
        val binding = holder.binding
        if (binding is ViewItemAppointmentListTipBinding) {
            // Reads the same list the adapter was built with, so changes to it show up here
            // directly.
            binding.titleText.text = tips[position].title
            binding.tipText.text = tips[position].tip
        }
    }

    override fun onBindItem(
        holder: BindingViewHolder<out ViewDataBinding>,
        item: TagTip?
    ) {

    }
}
