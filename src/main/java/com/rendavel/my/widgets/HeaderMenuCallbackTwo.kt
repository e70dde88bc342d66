/*
 * Forwards each invocation unchanged to the wrapped callback, with no extra behaviour.
 */
package com.rendavel.my.widgets

internal class HeaderMenuCallbackTwo(private val callback: () -> Unit) : Function0<Unit> {
    override fun invoke() {
        callback()
    }
}
