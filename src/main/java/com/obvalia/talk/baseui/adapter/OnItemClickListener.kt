package com.obvalia.talk.baseui.adapter

import android.view.View

/** A tap on a list row, with the item that row shows. */
interface OnItemClickListener<T> {
    fun onItemClick(v: View, item: T)
}
