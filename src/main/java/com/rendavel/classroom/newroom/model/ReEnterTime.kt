/*
 * Process-wide counter that allows two re-entries until reset. doReEnter does not check canReEnter
 * itself, so callers must check it first.
 */
package com.rendavel.classroom.newroom.model

object ReEnterTime {
    private const val MAX_REENTER_TIMES = 2
    private var reEnterTimes = 0

    fun canReEnter(): Boolean {
        return reEnterTimes < MAX_REENTER_TIMES
    }

    /**
     * 重新进教室的前置操作。
     */
    fun doReEnter(action: () -> Unit) {
        // The count goes up before the action runs, so an action that throws still uses up one
        // try.
        reEnterTimes++
        action.invoke()
    }

    fun reset() {
        reEnterTimes = 0
    }
}
