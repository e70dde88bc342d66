/*
 * Forwards each invocation unchanged to the wrapped callback, with no extra behaviour.
 */
package com.rendavel.my.widgets

internal class HeaderCallbackTwo(private val callback: () -> Unit) : Function0<Unit> {
    override fun invoke() {
        callback()
    }
}
