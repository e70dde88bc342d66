/*
 * Declares what a host of an embedded web page offers: setting its interactivity and bounds, and
 * receiving page, event, message, result and close notifications.
 */
package com.rendavel.classroom.newroom.interfaces

interface IAiWebRegister {
    fun setInteractive(value: Boolean)

    fun setWebViewBounds(x: Int, y: Int, w: Int, h: Int)

    fun onPageReady()

    fun onTakePhoto()

    fun stopConversation()

    fun onEvent(code: Int, key: String, value: String, extra: String)

    fun onMessage2(code: Int, message: String)

    fun onResult(result: String, success: Boolean)

    fun onClose()
}
