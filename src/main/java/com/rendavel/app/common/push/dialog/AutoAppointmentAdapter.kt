/*
 * Shows a list of AutoAppointment entries, one row layout each, by extending MultiTypeAdapter over
 * an ObservableArrayList. The init block registers the row layout, then onPostBind fills each
 * bound row from the item at that position with its formatted first schedule time, a circular
 * avatar and the teaname text.
 */
package com.rendavel.app.common.push.dialog

import android.content.Context
import androidx.databinding.ObservableArrayList
import androidx.databinding.ViewDataBinding
import com.rendavel.app.common.push.model.AutoAppointment
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.talk.baselogic.R
import com.obvalia.talk.baselogic.databinding.AdapterAutoAppointmentBinding
import com.obvalia.talk.baseui.databinding.BindingViewHolder
import com.obvalia.talk.baseui.databinding.MultiTypeAdapter
import com.obvalia.utils.TimeUtil

class AutoAppointmentAdapter constructor(
    context: Context,
    list: ObservableArrayList<AutoAppointment>
) :
    MultiTypeAdapter<AutoAppointment>(context, list) {
    init {
        // The row layout is registered under view type 0.
        registerLayout(0, R.layout.adapter_auto_appointment)
    }

    override fun onPostBind(holder: BindingViewHolder<*>, position: Int, type: Int): Boolean {
        val binding: ViewDataBinding = holder.getBinding()

        val item: AutoAppointment = getItem(position) as AutoAppointment

        // If the holder's binding is some other type, no view is filled and the method still
        // returns true.
        if (binding is AdapterAutoAppointmentBinding) {
            val adapterBinding: AdapterAutoAppointmentBinding = binding

            adapterBinding.titleText.setText(
                TimeUtil.formatTime(
                    (item.firstschedule * 1000),
                    "MM-dd（E）HH:mm"
                )
            )
            ImageLoadUtil.getImageLoader().displayCircleImage(
                item.teaavatar, adapterBinding.leftImage,
                R.mipmap.default_avatar
            )
            adapterBinding.subtitleText.setText(item.teaname)
        }
        return true
    }
}
