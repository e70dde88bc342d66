/*
 * Callback fired when a time is selected on the picker wheels.
 */
package com.obvalia.picker.listener

interface ISelectTimeCallback {
    fun onTimeSelected()
}
