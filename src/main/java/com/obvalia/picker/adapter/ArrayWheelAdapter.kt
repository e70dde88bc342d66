/*
 * Serves a fixed list to a wheel by position.
 */
package com.obvalia.picker.adapter

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
class ArrayWheelAdapter<T>(private val items: List<T>) : WheelAdapter<T> {

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Out-of-range indices such as -1 or items.size return null instead of throwing.
     */
    override fun getItem(index: Int): T? {
        if (index >= 0 && index < items.size) {
            return items[index]
        }
        return null
    }
}
