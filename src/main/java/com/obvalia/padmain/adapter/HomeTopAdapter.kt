/*
 * Shows each Poster as a card with a circular icon and a title label, and sends taps to the
 * optional half-click listener. Each tap passes the poster's route and an analytics label. The
 * left margin of each card depends on the ratio between two screen measurements. Those
 * measurements are taken once in init, so every bind after that uses the same margin choice. Init
 * also registers one layout under view type 0.
 */
package com.obvalia.padmain.adapter

import android.content.Context
import android.view.View
import androidx.databinding.ObservableArrayList
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.obvalia.baselogic.fragment.AdapterHalfClickListener
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.log.Param
import com.obvalia.padmain.R
import com.obvalia.padmain.databinding.ItemHomeTopBinding
import com.obvalia.talk.baseservice.service.Poster
import com.obvalia.talk.baseui.databinding.BindingViewHolder
import com.obvalia.talk.baseui.databinding.MultiTypeAdapter
import com.obvalia.utils.AndroidPlatformUtil

class HomeTopAdapter(context: Context?, list: ObservableArrayList<Poster>, private val clickListener: AdapterHalfClickListener?) : MultiTypeAdapter<Poster>(context, list) {
    /**
     * Assigned once in init and never refreshed, so a later rotation or resize does not change
     * which margin is chosen.
     */
    private val screenWidth: Int
    private val screenHeight: Int
    override fun onPostBind(holder: BindingViewHolder<*>, position: Int, viewType: Int): Boolean {
        // The item may be null; every use below goes through safe calls, so a null poster gives a
        // blank label, a null image URL and an empty route.
        val poster = getList()[position] as Poster?
        val binding: ViewDataBinding? = holder.getBinding()
        if (binding is ItemHomeTopBinding) {
            binding.labelText.text = poster?.title
            ImageLoadUtil.imageLoader.displayCircleImage(poster?.imageUrl, binding.iconImage, 0)
            // The ratio is computed in float, e.g. 1200 and 900 give 1.33, below 1.5, so the first
            // dimension is used, while 1600 and 900 give 1.78 and pick the second.
            val param = binding?.root?.layoutParams as RecyclerView.LayoutParams
            //根据屏幕宽高比设置左边距
            if (screenWidth * 1.0f / screenHeight < 1.5f) {
                param.leftMargin = getContext()?.resources?.getDimension(R.dimen.g)?.toInt()!!
            } else {
                param.leftMargin = getContext()?.resources?.getDimension(R.dimen.i)?.toInt()!!
            }
            // Reassigning the params makes the view lay itself out again with the new margin.
            binding.root?.layoutParams = param
            // Replaced on every bind so a recycled card reports the poster now at its position; a
            // null route is sent as an empty string.
            binding.root.setOnClickListener(View.OnClickListener { v ->
                clickListener?.onHalfClick(poster?.route ?: "", Param(), "pad-首页金刚位-点击" + poster?.title)
            })
        }
        return true
    }

    /**
     * Assigns both screen vals before any bind can read them.
     */
    init {
        screenWidth = AndroidPlatformUtil.getPortraitScreenWidth(getContext())
        screenHeight = AndroidPlatformUtil.getLandscapeScreenWidth(getContext())
        registerLayout(0, R.layout.l)
    }
}
