/*
 * Selector returning null for any input, of any type.
 */
package com.rendavel.chat.message.message

object NormalItemKeyNull : Function1<Any?, Nothing?> {
    override fun invoke(p1: Any?) = null
}
