package com.obvalia.picker.adapter

/**
 * The whole numbers from minValue to maxValue, both included, in order.
 */
class NumericWheelAdapter(private val minValue: Int, private val maxValue: Int) : WheelAdapter<Int> {

    override fun getItemCount(): Int {
        return maxOf(0, maxValue - minValue + 1)
    }

    override fun getItem(index: Int): Int? {
        if (index >= 0 && index < getItemCount()) {
            return minValue + index
        }
        return null
    }
}
