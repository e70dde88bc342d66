package com.obvalia.talk.baseui.databinding

/**
 * Decorates a list row after its item has been bound.
 */
interface ItemDecorator {
    fun decorator(holder: BindingViewHolder<*>, position: Int, type: Int)
}
