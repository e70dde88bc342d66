package com.obvalia.talk.baseui.dialog

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

/**
 * A dialog whose content is a data-binding layout: the binding (viewHolder) is made from layoutRes and
 * its root is shown in an AlertDialog. A subclass sets the dialog up in initDialog, says whether Back
 * closes it in cancelable, and hears of its closing in onDismiss.
 */
abstract class BaseBindingDialog<B : ViewDataBinding>(val context: Context, @LayoutRes layoutRes: Int) {

    val viewHolder: B = DataBindingUtil.inflate(LayoutInflater.from(context), layoutRes, null, false)

    abstract fun initDialog(dialog: AlertDialog)

    open fun cancelable(): Boolean = true

    open fun onDismiss() {
    }

    open fun show() {
        val dialog = AlertDialog.Builder(context)
            .setView(viewHolder.root)
            .setCancelable(cancelable())
            .create()
        dialog.setOnDismissListener { onDismiss() }
        initDialog(dialog)
        dialog.show()
    }
}
