/*
 * Binds share items into a single-layout adapter, showing each label and icon and passing taps to
 * the adapter's item click presenter. On large displays it widens the margins, and in landscape it
 * gives each item an equal share of the screen's long side. That share is computed once in the
 * constructor from the list size.
 */
package com.obvalia.baselogic.share

import android.content.Context
import android.view.ViewGroup
import androidx.databinding.ObservableArrayList
import com.obvalia.talk.baselogic.R
import com.obvalia.talk.baselogic.databinding.ItemShareBinding
import com.obvalia.talk.baseui.databinding.BindingViewHolder
import com.obvalia.talk.baseui.databinding.ItemClickPresenter
import com.obvalia.talk.baseui.databinding.MultiTypeAdapter
import com.obvalia.utils.AndroidPlatformUtil

internal class ShareAdapter(private val context: Context, list: ObservableArrayList<ViewModuleShare.Item>) : MultiTypeAdapter<ViewModuleShare.Item>(context, list) {

    private var columnWidth:Int = 0

    init {
        // Guards against division by zero for an empty list; for example, a long side of 2400 px
        // with 6 items gives 400 px columns. Items added later do not change the width.
        val width:Int = if (list.size == 0) {
            1
        } else {
            list.size
        }
        columnWidth = AndroidPlatformUtil.getScreenLongSide(context) / width
        // Only view type 0 is registered, so every item uses item_share.
        registerLayout(0, R.layout.item_share)
    }

    private fun bindItem(holder: BindingViewHolder<*>, position: Int) {
        val binding = holder.getBinding() as ItemShareBinding
        binding.textView.setText(getItem(position)!!.label)
        binding.imageView.setImageResource(getItem(position)!!.iconRes)
        // The item is looked up by the bound position when the tap happens; a null presenter makes
        // the tap do nothing.
        binding.root.setOnClickListener(){
            (getItemClickPresenter() as ItemClickPresenter<ViewModuleShare.Item>?)?.onItemClick(binding.root, getItem(position))
        }

        if (AndroidPlatformUtil.isLargeDisplay(context)) {
            var params: ViewGroup.MarginLayoutParams = binding.imageView.layoutParams as ViewGroup.MarginLayoutParams
            params.topMargin = AndroidPlatformUtil.dpToPx(18.toFloat(), context)

            var textViewParams: ViewGroup.MarginLayoutParams = binding.textView.layoutParams as ViewGroup.MarginLayoutParams
            textViewParams.topMargin = AndroidPlatformUtil.dpToPx(20.toFloat(), context)
            textViewParams.bottomMargin = AndroidPlatformUtil.dpToPx(18.toFloat(), context)
            // The root width is set only in landscape, which matches the horizontal list that
            // ShareDialog uses for large landscape displays.
            if (!AndroidPlatformUtil.isPortrait(context)) {
                var params: ViewGroup.MarginLayoutParams = binding.root.layoutParams as ViewGroup.MarginLayoutParams
                params.width = columnWidth
            }
        }
    }

    /**
     * Every bind goes through bindItem.
     */
    override fun onPostBind(holder: BindingViewHolder<*>, position: Int, viewType: Int): Boolean {
        bindItem(holder, position)
        return true
    }
}
