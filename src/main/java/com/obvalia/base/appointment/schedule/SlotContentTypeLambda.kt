/*
 * Turns a per-item content type function into a lookup by index over items.
 */
package com.obvalia.base.appointment.schedule

private class SlotContentTypeLambda(
    private val contentTypeOf: (Any) -> Any?,
    private val items: List<Any>
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        return contentTypeOf(items[index])
    }
}
