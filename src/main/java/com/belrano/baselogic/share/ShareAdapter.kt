/*
 * Binds share items into a recycler list with a single layout. Each row shows its item's label and
 * icon and forwards clicks to the adapter's item presenter. On tablets it enlarges the margins,
 * and in landscape it gives each row an equal share of the screen's long side.
 */
package com.belrano.baselogic.share

import android.content.Context
import android.view.ViewGroup

import androidx.databinding.ObservableArrayList
import androidx.databinding.ViewDataBinding

import cn.cydevex.util.AndroidPlatformUtil

import com.belrano.baselogic.share.ViewModuleShare.Item
import com.obvalia.talk.baselogic.R
import com.obvalia.talk.baselogic.databinding.ItemShareBinding
import com.obvalia.talk.baseui.databinding.BindingViewHolder
import com.obvalia.talk.baseui.databinding.MultiTypeAdapter

class ShareAdapter(context: Context, list: ObservableArrayList<Item>)
    : MultiTypeAdapter<Item>(context, list) {
    // 平板横屏时每项的宽度：屏幕长边按条目数均分
    private var itemWidth: Int
    init {
        // Only view type 0 is registered here, mapped to item_share.
        addViewTypeToLayoutMap(0, R.layout.item_share)
        // Computed once from the list size at construction, so later list changes don't resize
        // rows. For example, a 2000px long side with 5 items gives 400px each, while an empty list
        // divides by 1 and gets the full 2000px.
        itemWidth = AndroidPlatformUtil.getLongSide(context) / if (list.size == 0) 1 else list.size
    }

    override fun bindItem(holder: BindingViewHolder<out ViewDataBinding>, position: Int) {
        val dataBinding = holder.getBinding() as ItemShareBinding
        dataBinding.tvLabel.text = (getItem(position) as Item).label
        dataBinding.ivIcon.setImageResource((getItem(position) as Item).iconResId)
        // The listener is set again on every bind and reads the item at the position captured when
        // it was bound.
        dataBinding.root.setOnClickListener {
            getItemPresenter()?.onItemClicked(dataBinding.root, getItem(position) as Item)
        }
        if (AndroidPlatformUtil.isTablet(getContext())) {
            var layoutParams = dataBinding.ivIcon.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.topMargin = AndroidPlatformUtil.dpToPx(18f, getContext())
            layoutParams = dataBinding.tvLabel.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.topMargin = AndroidPlatformUtil.dpToPx(20f, getContext())
            layoutParams.bottomMargin = AndroidPlatformUtil.dpToPx(18f, getContext())
            // Landscape tablets get a horizontal list in ShareDialog, so this fixed width spreads
            // the items across the long side.
            if (!AndroidPlatformUtil.isPortrait(getContext())) {
                layoutParams = dataBinding.root.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.width = itemWidth
            }
        }
    }

    /**
     * Left empty; all binding is done in bindItem.
     */
    override fun onItemBound(holder: BindingViewHolder<out ViewDataBinding>, item: Item?) {

    }
}
