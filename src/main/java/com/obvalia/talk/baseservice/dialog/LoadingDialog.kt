/*
 * Wraps an optional dialog with a loading image and a message text. Every view access is
 * null-safe, so calls made while a view is null do nothing.
 */
package com.obvalia.talk.baseservice.dialog

import android.app.Dialog
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.obvalia.utils.LogEx

class LoadingDialog {
    private var dialog: Dialog? = null
    private var loadingView: ImageView? = null
    private var messageView:TextView ?= null


    fun dismiss() {
        // The animation is cleared before the dialog is dismissed.
        loadingView?.clearAnimation()
        dialog?.dismiss()
    }

    fun setMessage(message: String ?) {
        LogEx.d("======message = $message")
        // TextUtils.isEmpty treats null and "" the same, so either one hides the message view
        // instead of showing blank text.
        if (TextUtils.isEmpty(message)) {
            messageView?.visibility = View.GONE
        } else {
            messageView?.visibility = View.VISIBLE
            messageView?.text = message
        }
    }
}
