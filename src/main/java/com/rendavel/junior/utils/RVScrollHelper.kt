/*
 * Calls the given function each time the RecyclerView's scrolling settles into the idle state.
 */
package com.rendavel.junior.utils

import androidx.recyclerview.widget.RecyclerView

object RVScrollHelper {

    fun onceScroll(recyclerView: RecyclerView, function: () -> Unit){
        // The listener stays registered after it fires, so function runs again on every later idle
        // transition.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    function()
                }
            }
        })
    }
}
