/*
 * Passes each message on to a RefundView that it holds weakly. The handler takes the seconds from
 * arg1 and the title from the bundle's "text" string, which falls back to an empty string. Once
 * the view has been garbage-collected, messages are silently dropped, so a pending countdown does
 * not keep the view alive.
 */
package com.rendavel.junior.view

import android.os.Handler
import android.os.Message
import java.lang.ref.WeakReference

internal class CountDownSecondHandler(refundView: RefundView) : Handler() {
    private val dialog: WeakReference<RefundView> =
        WeakReference<RefundView>(refundView)

    override fun handleMessage(msg: Message) {
        val dialogGet = dialog.get()
        if (dialogGet != null) {
            val seconds = msg.arg1
            val bundle = msg.data
            var tilte = ""
            if (bundle != null) {
                val getTlte = bundle.getString("text")
                if (getTlte != null) {
                    tilte = getTlte
                }
            }
            dialogGet.updateCountDown(seconds, tilte)
        }
    }
}
