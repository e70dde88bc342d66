/*
 * Binds TagTip entries into rows of the appointment tip list. One layout is registered, for view
 * type 0. Because bindItem does nothing, onPostBind does all the binding, copying each tip's title
 * and text from the shared list by position.
 */
package cn.obvalia.talk.module.appointment.appointment.teacher

import android.content.Context
import androidx.databinding.ObservableArrayList
import androidx.databinding.ViewDataBinding
import cn.obvalia.talk.R
import cn.obvalia.talk.databinding.ViewItemAppointmentListTipBinding
import com.obvalia.base.appointment.module.TagTip
import com.obvalia.talk.baseui.databinding.BindingViewHolder
import com.obvalia.talk.baseui.databinding.MultiTypeAdapter

class AppointmentDialogTipAdapter(mContext: Context, lists: ObservableArrayList<TagTip>) :
    MultiTypeAdapter<TagTip>(mContext, lists) {

    /**
     * Keeps the same list given to the base adapter, so positions line up with its items.
     */
    private val tips = lists

    init {
        registerLayout(0, R.layout.view_item_appointment_list_tip)
    }

    override fun onPostBind(
        holder: BindingViewHolder<*>,
        position: Int,
        viewType: Int
    ): Boolean {
        val binding = holder.getBinding()
        // Rows whose binding is of another type are left as they are.
        if (binding is ViewItemAppointmentListTipBinding) {
            binding.titleText.text = tips[position].title
            binding.tipText.text = tips[position].tip
        }
        return true
    }

    override fun bindItem(
        holder: BindingViewHolder<*>,
        item: TagTip?
    ) {

    }
}
