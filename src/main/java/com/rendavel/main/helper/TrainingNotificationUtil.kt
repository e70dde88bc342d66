/*
 * Decides whether to show a full-screen notification-permission dialog and wires up its two
 * buttons. showPermissionDialog skips the dialog and reports false when notifications are already
 * enabled or the last showing was under two days ago. Otherwise it stores the current time and
 * builds the dialog, whose bind callback attaches deny and allow handlers. Allow requests
 * POST_NOTIFICATIONS on Android 13+ and opens the app's settings page on older versions. Both
 * buttons dismiss the dialog and report whether a request was started.
 */
package com.rendavel.main.helper

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import com.rendavel.main.R
import com.obvalia.utils.TimeUtil
import com.obvalia.utils.dialog.BYDialog
import com.obvalia.utils.dialog.IDialog
import com.obvalia.utils.storage.AppKeyValueStore

object TrainingNotificationUtil {
    private fun isNotificationEnabled(context: Context): Boolean =
        NotificationManagerCompat.from(context).areNotificationsEnabled()

    // True when the dialog was already shown less than two days ago
    private fun shouldShowPermissionDialog(now: Long): Boolean {
        val lastShowTime = AppKeyValueStore.getLong(PREF_KEY_DIALOG)
        // A stored value of zero or less counts as never shown, so the dialog is allowed;
        // otherwise a time stored yesterday gives 1 day, which is under 2, so it is suppressed.
        return lastShowTime > 0 &&
                TimeUtil.getDaysBetween(lastShowTime, now) < DIALOG_SHOW_INTERVAL_DAY
    }

    private fun openAppSettings(activity: Activity) {
        activity.startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                data = Uri.fromParts("package", activity.packageName, null)
            }
        )
    }

    private fun saveDialogShowTime(timeMillis: Long) {
        AppKeyValueStore.putLong(PREF_KEY_DIALOG, timeMillis)
    }

    private fun bindDialogButtons(
        onDismiss: (requested: Boolean) -> Unit,
        activity: Activity,
        dialog: IDialog,
        container: View,
        i: Int,
    ) {
        // The lookups are null-safe, so if the layout lacks either id that button simply gets no
        // listener.
        container.findViewById<View>(R.id.b)
            ?.setOnClickListener { onDenyClick(dialog, onDismiss, it) }
        container.findViewById<View>(R.id.A)
            ?.setOnClickListener { onAllowClick(activity, dialog, onDismiss, it) }
    }

    private fun onDenyClick(dialog: IDialog, onDismiss: (Boolean) -> Unit, view: View) {
        dialog.dismiss()
        onDismiss(false)
    }

    private fun onAllowClick(
        activity: Activity,
        dialog: IDialog,
        onDismiss: (Boolean) -> Unit,
        view: View
    ) {
        // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU); below that the
        // user can only enable notifications from the system settings screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions(
                activity,
                arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                100
            )
        } else {
            openAppSettings(activity)
        }
        dialog.dismiss()
        // True means a request or settings visit was started, not that permission was granted.
        onDismiss(true)
    }

    fun showPermissionDialog(activity: Activity, onDismiss: (Boolean) -> Unit) {
        val now = System.currentTimeMillis()
        val all = isNotificationEnabled(activity)
        val permissionDialog = shouldShowPermissionDialog(now)
        // For example, if notifications are already on, the callback gets false at once and no
        // show time is written.
        if (all || permissionDialog) {
            onDismiss(false)
            return
        }
        // The time is saved before the dialog appears, so the two-day limit holds even if no
        // button is ever tapped.
        saveDialogShowTime(now)
        BYDialog.Builder(activity)
            .setLayoutId(R.layout.c)
            .setDimAmount(0.6f)
            .setWidthScale(1.0f)
            .setHeightScale(1.0f)
            .setCancelable(false)
            .setCanceledOnTouchOutside(false)
            .setOnBindViewListener { dialog, container, i ->
                bindDialogButtons(onDismiss, activity, dialog, container, i)
            }
            .show()
    }

    private const val PREF_KEY_DIALOG = "sputil_tag_notification_permission_dialog"
    private const val DIALOG_SHOW_INTERVAL_DAY = 2
}
