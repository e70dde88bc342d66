/*
 * Wraps an action so invoking it runs the action only when enabled was true at construction.
 */
package com.rendavel.home.junior.view.home.vertical

private class RunIfEnabledAction(
    private val enabled: Boolean,
    private val action: () -> Unit
) : Function0<Unit> {
    override fun invoke() {
        runIfEnabled()
    }

    private fun runIfEnabled() {
        if (enabled) {
            action()
        }
    }
}
