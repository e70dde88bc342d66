/*
 * Selector that ignores its input and always returns null.
 */
package com.rendavel.chat.message.message

object TopItemKeyNull : Function1<Any?, Nothing?> {
    override fun invoke(p1: Any?) = null
}
