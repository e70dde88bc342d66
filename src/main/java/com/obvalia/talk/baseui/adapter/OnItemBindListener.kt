package com.obvalia.talk.baseui.adapter

import androidx.databinding.ViewDataBinding
import com.obvalia.talk.baseui.databinding.BindingViewHolder

/** Called after a list row has been bound, so the screen can finish the row's views. */
interface OnItemBindListener {
    fun onBindItem(holder: BindingViewHolder<out ViewDataBinding>, position: Int, viewType: Int)
}
