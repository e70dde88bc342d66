/*
 * Shared function object that returns null for any item and ignores its argument.
 */
package com.obvalia.base.appointment.schedule

internal class NullKeyLambda : (Any?) -> Any? {
    companion object {
        val instance: NullKeyLambda = NullKeyLambda()
    }

    override fun invoke(item: Any?): Any? = null
}
