package com.obvalia.picker.adapter

/**
 * The items of one WheelView: how many there are and the item at an index (null where there is
 * none). The wheel shows each item's text.
 */
interface WheelAdapter<T> {
    fun getItemCount(): Int

    fun getItem(index: Int): T?
}
