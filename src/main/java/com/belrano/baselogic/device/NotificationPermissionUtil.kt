/*
 * Decides whether to show a notification permission prompt and, if it shows one, offers a
 * full-screen dialog that either opens the app's settings page or just closes.
 * showPermissionDialog checks the system notification state and then a stored show time that
 * throttles the prompt. It records the new time and builds the dialog, whose view callback wires
 * up both buttons. The caller's onDismiss receives true only after the settings page is opened,
 * and false on cancel or when no dialog is shown.
 */
package com.belrano.baselogic.device

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import androidx.core.app.NotificationManagerCompat
import com.obvalia.talk.baselogic.R
import com.obvalia.talk.baseservice.util.SPUtil
import com.obvalia.utils.TimeUtil
import com.obvalia.utils.dialog.BYDialog
import com.obvalia.utils.dialog.IDialog

object NotificationPermissionUtil {

    // 检查通知权限
    private fun isNotificationEnabled(context: Context): Boolean {
        val notificationManagerCompat = NotificationManagerCompat.from(context)
        return notificationManagerCompat.areNotificationsEnabled()
    }

    private fun shouldSkipPermissionDialog(currentTime: Long): Boolean {
        val lastDialogShowTime = SPUtil.getLong3("sputil_tag_notification_permission_dialog")
        // The prompt is skipped while it was last shown fewer than two days ago, as
        // TimeUtil.daysBetween measures it. A stored value of 0 or less counts as never shown.
        if (lastDialogShowTime > 0 && TimeUtil.daysBetween(lastDialogShowTime, currentTime) < 2) {
            return true
        }
        return false
    }

    private fun openAppSettings(activity: Activity) {
        val intent = Intent().apply {
            action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            data = Uri.fromParts("package", activity.packageName, null)
        }
        activity.startActivity(intent)
    }

    private fun saveDialogShowTime(time: Long) {
        SPUtil.putLong3("sputil_tag_notification_permission_dialog", time)
    }

    private fun bindDialogListeners(
        onDismiss: (Boolean) -> Unit,
        activity: Activity,
        dialog: IDialog,
        container: View,
        position: Int
    ) {
        val cancelButton = container.findViewById<View>(R.id.imgClose)
        val confirmButton = container.findViewById<View>(R.id.tvConfirm)

        cancelButton.setOnClickListener {
            onCancelClicked(dialog, onDismiss, it)
        }

        confirmButton.setOnClickListener {
            onConfirmClicked(activity, dialog, onDismiss, it)
        }
    }

    private fun onCancelClicked(dialog: IDialog, onDismiss: (Boolean) -> Unit, it: View) {
        dialog.dismiss()
        onDismiss(false)
    }

    /**
     * Opens the settings page first, then dismisses the dialog and reports true to the caller.
     */
    private fun onConfirmClicked(activity: Activity, dialog: IDialog, onDismiss: (Boolean) -> Unit, it: View) {
        openAppSettings(activity)
        dialog.dismiss()
        onDismiss(true)
    }

    fun showPermissionDialog(activity: Activity, onDismiss: (Boolean) -> Unit) {
        val currentTime = System.currentTimeMillis()

        if (!isNotificationEnabled(activity) && !shouldSkipPermissionDialog(currentTime)) {
            // Saves the time before showing, so the two-day throttle applies even if the dialog is
            // never answered.
            saveDialogShowTime(currentTime)

            BYDialog.Builder(activity)
                .setLayoutResId(R.layout.base_dlg_notification_permission)
                .setDimAmount(0.6f)
                .setWidthScale(1f)
                .setHeightScale(1f)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setOnViewCreatedListener { dialog, container, position ->
                    bindDialogListeners(onDismiss, activity, dialog, container, position)
                }.show()
        } else {
            // Reached when notifications are already on or the prompt is throttled, so the caller
            // still receives a false result.
            onDismiss(false)
        }
    }

}
