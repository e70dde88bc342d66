/*
 * Offers a full-screen notification-permission prompt, but only when the app's notifications are
 * disabled and the prompt was not shown within the last two days. showPermissionDialog checks the
 * current notification state, then the timestamp kept in AppKeyValueStore, and writes the new
 * timestamp before building the dialog. The positive button requests POST_NOTIFICATIONS on API 33
 * and above, or opens the app's system settings page on older versions. Every path ends by calling
 * onDismiss: true when the user chose the positive button, false when they declined or the prompt
 * was skipped.
 */
package com.obvalia.baselogic.device

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import com.obvalia.talk.baselogic.R
import com.obvalia.utils.TimeUtil
import com.obvalia.utils.dialog.BYDialog
import com.obvalia.utils.dialog.IDialog
import com.obvalia.utils.storage.AppKeyValueStore

object NotificationPermissionUtil {

    private fun isNotificationEnabled(context: Context): Boolean =
        NotificationManagerCompat.from(context).areNotificationsEnabled()


    // True while the dialog was already shown less than two days ago
    private fun shouldShowPermissionDialog(currentDialogShowTime: Long): Boolean {
        // The stored value is the epoch-millis time written by saveDialogTime. A non-positive
        // value makes this false, so the dialog may show. If getDaysBetween reports 1, then 1 < 2
        // gives true and the caller skips; at 2 it gives false.
        val lastDialogShowTime =
            AppKeyValueStore.getLong("sputil_tag_notification_permission_dialog")
        return lastDialogShowTime > 0 && (TimeUtil.getDaysBetween(
            lastDialogShowTime,
            currentDialogShowTime
        ) < 2)
    }

    private fun openAppSettings(activity: Activity) {
        // The package: URI built from this app's packageName opens this app's details page rather
        // than the general settings screen.
        activity.startActivity(Intent().apply {
            action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            data = Uri.fromParts("package", activity.packageName, null)
        })
    }


    /**
     * Uses the same key that shouldShowPermissionDialog reads, which is what makes the two-day
     * throttle work.
     */
    private fun saveDialogTime(currentDialogShowTime: Long) {
        AppKeyValueStore.putLong(
            "sputil_tag_notification_permission_dialog",
            currentDialogShowTime
        )
    }

    private fun onPositiveClick(
        activity: Activity,
        dialog: IDialog,
        onDismiss: (Boolean) -> Unit,
        view: View
    ) {
        // The POST_NOTIFICATIONS runtime permission exists only from TIRAMISU (API 33), so older
        // versions go to settings instead. The grant result is delivered to the activity's
        // permission callback, not to onDismiss.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions(
                activity,
                arrayOf(android.Manifest.permission.POST_NOTIFICATIONS), 100
            )
        } else {
            openAppSettings(activity)
        }
            // Runs right after the request or settings launch starts, so true means the user chose
            // to proceed, not that permission was granted.
            dialog.dismiss()
            onDismiss.invoke(true)
    }

    private fun onNegativeClick(
        dialog: IDialog,
        onDismiss: (Boolean) -> Unit,
        view: View
    ) {
        dialog.dismiss()
        onDismiss.invoke(false)
    }
    private fun bindDialogButtons(
        onDismiss: (Boolean) -> Unit,
        activity: Activity,
        dialog: IDialog,
        container: View,
        i: Int
    ) {
        // The lookups are null-safe: if the layout lacks either id, that button simply gets no
        // listener.
        container.findViewById<View>(R.id.x)?.setOnClickListener{
            onNegativeClick(dialog, onDismiss, it)
        }
        container.findViewById<View>(R.id.u1)?.setOnClickListener {
            onPositiveClick(activity, dialog, onDismiss, it)
        }
    }

    fun showPermissionDialog(activity: Activity, onDismiss: (Boolean) -> Unit) {
        // One timestamp serves both the throttle check and the value saved below.
        val currentDialogShowTime = System.currentTimeMillis()
        // Both early exits call onDismiss(false) synchronously, before any dialog exists.
        if (isNotificationEnabled(activity)) {
            onDismiss.invoke(false)
            return
        }

        if (shouldShowPermissionDialog(currentDialogShowTime)) {
            onDismiss.invoke(false)
            return
        }
        // The time is saved before showing, so the two-day window starts even if the user never
        // taps a button.
        saveDialogTime(currentDialogShowTime)
        // The dialog is sized to the activity's decor view and dimmed 0.6. It is neither
        // cancelable nor closed by outside touches, so it is dismissed through the two bound
        // buttons.
        BYDialog.Builder(activity)
            .setLayoutId(R.layout.g)
            .setDimAmount(0.6f)
            .setWidth(activity.window.decorView.width)
            .setHeight(activity.window.decorView.height)
            .setCancelable(false)
            .setCanceledOnTouchOutside(false)
            .setViewBinder { dialog, view, i ->
                bindDialogButtons(onDismiss, activity, dialog, view, i)
            }
            .show()
    }
}
