/*
 * Shows AutoAppointment entries using one view type, 0, which maps to the adapter_auto_appointment
 * layout. onBindItem is left empty. The fields are filled in onBindViewHolder after the base class
 * has bound the holder, and only when the holder's binding is an AdapterAutoAppointmentBinding.
 */
package cn.obvalia.talk.module.schedule.adapter

import android.content.Context

import androidx.databinding.ObservableArrayList
import androidx.databinding.ViewDataBinding

import cn.cydevex.webimage.ImageLoaderImpl
import cn.obvalia.talk.R
import cn.obvalia.talk.databinding.AdapterAutoAppointmentBinding
import cn.obvalia.talk.module.schedule.model.AutoAppointment

import com.obvalia.talk.baseui.databinding.BindingViewHolder
import com.obvalia.talk.baseui.databinding.MultiTypeAdapter
import com.obvalia.utils.TimeUtil

class AutoAppointmentAdapter(context: Context, list: ObservableArrayList<AutoAppointment>) : MultiTypeAdapter<AutoAppointment>(context, list) {

    init {
        addViewType(0, R.layout.adapter_auto_appointment)
    }

    override fun onBindItem(holder: BindingViewHolder<out ViewDataBinding>, item: AutoAppointment?) {
        // Binding is done in onBindViewHolder.
    }

    override fun onBindViewHolder(holder: BindingViewHolder<out ViewDataBinding>, position: Int) {
        super.onBindViewHolder(holder, position)
        val binding = holder.binding
        val item = getItem(position) as AutoAppointment
        if (binding is AdapterAutoAppointmentBinding) {
            // firstSchedule is in seconds and is multiplied by 1000 to get milliseconds. For
            // example, 90 becomes 90000 ms before it is formatted with month, day, weekday and
            // hour:minute.
            binding.tvTime.text = TimeUtil.formatTime(item.firstSchedule * 1000, "MM-dd（E）HH:mm")
            // The avatar is drawn cropped to a circle; default_avatar is passed as the fallback
            // image.
            ImageLoaderImpl.getInstance().displayCircleImage(item.avatar, binding.imvAvatar, com.rendavel.chat.R.mipmap.default_avatar)
            binding.tvName.text = item.name
        }
    }
}
