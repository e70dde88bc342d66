/*
 * Runs action every time the RecyclerView's scroll state settles to idle, not just the first time.
 */
package com.rendavel.home.junior.utils

import androidx.recyclerview.widget.RecyclerView

/**
 * 滑动停止时执行回调
 */
class OnceScrollListener(): RecyclerView.OnScrollListener() {

    /**
     * Reading this while unassigned throws, so set it before any scroll can stop.
     */
    lateinit var action: () -> Unit

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        if (newState == RecyclerView.SCROLL_STATE_IDLE) action()
    }

}
