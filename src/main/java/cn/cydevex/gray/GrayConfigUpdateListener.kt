/*
 * Callback with no arguments for reacting to a configuration update.
 */
package cn.cydevex.gray

interface GrayConfigUpdateListener {
    fun onConfigUpdated()
}
