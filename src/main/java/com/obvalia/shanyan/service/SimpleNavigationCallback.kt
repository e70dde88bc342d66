/*
 * Supplies empty NavigationCallback methods so callers override only the ones they need, such as
 * onArrival.
 */
package com.obvalia.shanyan.service

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback

open class SimpleNavigationCallback : NavigationCallback {
    override fun onFound(postcard: Postcard?) {}
    override fun onInterrupt(postcard: Postcard?) {}
    override fun onArrival(postcard: Postcard?) {}
    override fun onLost(postcard: Postcard?) {}
}
