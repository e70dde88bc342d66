/*
 * Drives a RecyclerViewMonitor from lifecycle events. On resume it collects the visible children
 * and marks them exposed. On pause and destroy it ends every exposure, which can report one, then
 * empties the list so it is rebuilt later. monitor is lateinit and must be assigned before any
 * event arrives.
 */
package cn.cydevex.ui.exposure.recyclerview

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

class RecyclerViewLifecycleObserver : LifecycleObserver {

    lateinit var monitor: RecyclerViewMonitor

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestory() {
        val iter = monitor.items.iterator()
        while (iter.hasNext()) {
            val item = iter.next()
            if (item.exposed) {
                // onExposureChanged does not add to or remove from items, so the iteration stays
                // valid.
                monitor.onExposureChanged(item, false)
            }
        }
        monitor.items.clear()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        for (item in monitor.items) {
            // No exposed check is needed here, because onExposureChanged already ignores items
            // that are not exposed.
            monitor.onExposureChanged(item, false)
        }
        monitor.items.clear()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        // Records must exist first, because onExposureChanged ignores items not in the list.
        monitor.collectVisibleItems()
        for (item in monitor.items) {
            monitor.onExposureChanged(item, true)
        }
    }
}
