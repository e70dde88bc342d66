/*
 * Shows each Poster as a circular icon with a title label and sends taps to the optional
 * half-click listener. Each tap carries the poster's route and an analytics label built from the
 * title. Init registers one layout under view type 0.
 */
package com.obvalia.padmain.adapter

import android.content.Context
import android.view.View
import androidx.databinding.ObservableArrayList
import androidx.databinding.ViewDataBinding
import com.obvalia.baselogic.fragment.AdapterHalfClickListener
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.log.Param
import com.obvalia.padmain.R
import com.obvalia.padmain.databinding.ItemMyJingangBinding
import com.obvalia.talk.baseservice.service.Poster
import com.obvalia.talk.baseui.databinding.BindingViewHolder
import com.obvalia.talk.baseui.databinding.MultiTypeAdapter

class MyJinGangAdapter(context: Context?, list: ObservableArrayList<Poster?>, private val clickListener: AdapterHalfClickListener?) : MultiTypeAdapter<Poster?>(context, list) {
    override fun onPostBind(holder: BindingViewHolder<*>, position: Int, viewType: Int): Boolean {
        val binding: ViewDataBinding? = holder.getBinding()
        // Items may be null; safe calls then give a blank label, a null image URL and an empty
        // route instead of throwing here.
        val poster = getList()[position] as Poster?
        if (binding is ItemMyJingangBinding) {
            binding.labelText.text = poster?.title
            ImageLoadUtil.imageLoader.displayCircleImage(poster?.imageUrl, binding.iconImage, 0)
            // Set again on every bind so a recycled row reports its current poster; with no
            // listener the tap is ignored.
            binding.root.setOnClickListener(View.OnClickListener { v ->
                clickListener?.onHalfClick(poster?.route ?: "", Param(), "pad-我的-小icon点击" + poster?.title)
            })
        }
        return true
    }

    init {
        registerLayout(0, R.layout.n)
    }
}
