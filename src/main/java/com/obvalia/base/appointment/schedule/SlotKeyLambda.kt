/*
 * Turns a per-item key function into a lookup by index over items.
 */
package com.obvalia.base.appointment.schedule

internal class SlotKeyLambda(
    private val keyOf: (Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any {

    override fun invoke(index: Int): Any {
        return keyOf(items[index])
    }
}
