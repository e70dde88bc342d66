/*
 * Checks whether the activity already holds both record-audio and camera permission and, if it
 * does, calls the caller's listener at once with a null dialog, a null view and 0. Otherwise it
 * shows a dialog that neither the back key nor an outside touch can cancel. When that dialog is
 * built, its three buttons get click handlers. One dismisses the dialog and passes it, its view
 * and its index on to the caller's listener; the other two only dismiss. So the caller's listener
 * runs either immediately or after the confirm button, and never on dismiss or close.
 */
package com.obvalia.intensive_reading.utils

import android.app.Activity
import android.content.Context
import android.view.View
import com.obvalia.intensive_reading.R
import com.obvalia.utils.dialog.BYDialog
import com.obvalia.utils.dialog.IDialog
import com.obvalia.utils.permission.PermissionHelper

/**
 * 权限提示对话框，选择开启相机/麦克风权限选择框；
 */
class PermissionDialogHelper {
    companion object {

        fun requestPermission(
            context: Context,
            listener: IDialog.OnBuildListener
        ) {
            // The context is cast to Activity, so any other kind of Context throws
            // ClassCastException here.
            val isHasAudioPermission =
                PermissionHelper.getInstance().hasRecordAudioPermission(context as Activity)

            val isHasCameraPermission =
                PermissionHelper.getInstance().hasCameraPermission(context as Activity)

            // Both permissions must be granted to skip the dialog; holding only one of them still
            // shows it.
            if (isHasAudioPermission && isHasCameraPermission) {
                listener.onBuilt(null, null, 0)
                return
            }
            buildDialog(context, listener)
        }

        private fun buildDialog(context: Context, listener: IDialog.OnBuildListener) {
            BYDialog.Builder(context)
                .setDialogView(R.layout.j)
                .setCancelable(false)
                .setCancelableOutSide(false)
                .setBuildChildListener(IDialog.OnBuildListener { dialog, v, which ->
                    bindButtons(listener, dialog, v, which)
                }).setDimAmount(0.6f)
                .show()
        }

        private fun bindButtons(
            listener: IDialog.OnBuildListener,
            dialog: IDialog?,
            v: View?,
            which: Int
        ) {
            // Each lookup is null-safe, so a layout missing one of these ids leaves that button
            // without a handler and does not crash.
            v?.findViewById<View>(R.id.i)?.setOnClickListener { view ->
                onConfirmClick(view, dialog, listener, v, which)
            }
            v?.findViewById<View>(R.id.k)?.setOnClickListener { view ->
                onDismissClick(view, dialog)
            }
            v?.findViewById<View>(R.id.j)?.setOnClickListener { view ->
                onCloseClick(view, dialog)
            }
        }
        private fun onConfirmClick(
            view: View, dialog: IDialog?,
            listener: IDialog.OnBuildListener,
            v: View?,
            which: Int
        ) {
            // The dialog is closed first; the caller's listener then receives the same dialog,
            // view and index that the build callback got.
            dialog?.dismiss()
            listener.onBuilt(dialog, v, which)
        }

        private fun onDismissClick(view: View?, dialog: IDialog?) {
            dialog?.dismiss()
        }

        private fun onCloseClick(view: View?, dialog: IDialog?) {
            dialog?.dismiss()
        }
    }
}
