/*
 * Row holder that keeps the data binding whose root view it wraps, so adapters can read it.
 */
package com.obvalia.talk.baseui.databinding

import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

class BindingViewHolder<T : ViewDataBinding>(private val binding: T) :
    RecyclerView.ViewHolder(binding.root) {

    fun getBinding() :T{
        return binding
    }
}
