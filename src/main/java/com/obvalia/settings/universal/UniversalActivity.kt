/*
 * Shows the app's permission states and sends the user to system settings to change them. getViews
 * shows one of two permission panels, chosen by the channel or tablet check, and makes this class
 * the click listener for that panel's status labels. initViews runs again on every onResume. It
 * reads the camera, microphone, storage, calendar and notification states and writes a status
 * string into each label. In the regular channel a click goes straight to settings when the
 * permission is held, and shows an alert first when it is not. On tablets every click opens the
 * permission settings.
 */
package com.obvalia.settings.universal

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.View
import android.widget.TextView

import androidx.core.app.NotificationManagerCompat

import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.popup.dialog.SimpleAlert
import com.obvalia.baselogic.utils.permission.PermissionUtil
import com.obvalia.log.TKLog
import com.obvalia.settings.R
import com.obvalia.settings.databinding.ActivityUniversalBinding
import com.obvalia.settings.databinding.LayoutSettingPermissionJuniorBinding
import com.obvalia.settings.databinding.LayoutSettingPermissionServiceBinding
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.utils.AndroidPlatformUtil

/**
 * ARouter registers the activity under this path, so other modules open it by path string rather
 * than by class reference.
 */
@Route(path = "/rendavel_settings/universal")
class UniversalActivity : BaseBindingActivity<RendaVelViewModel, ActivityUniversalBinding>(),
    View.OnClickListener {

    /**
     * Handed to the base class through getLayoutResId as the screen's layout.
     */
    private val layoutResId = R.layout.e
    /**
     * Assigned only in the regular-channel branch of getViews and null otherwise.
     */
    private var juniorPermissionBinding: LayoutSettingPermissionJuniorBinding? = null
    /**
     * Assigned only in the tablet branch of getViews and null otherwise.
     */
    private var servicePermissionBinding: LayoutSettingPermissionServiceBinding? = null
    /**
     * These labels are shared by getViews, which assigns them and attaches the click listener, and
     * initViews, which sets their text. Any label left null is skipped by the safe calls. They
     * stay null until getViews has run.
     */
    private var cameraStatusView: TextView? = null
    private var microphoneStatusView: TextView? = null
    private var notificationStatusView: TextView? = null
    private var storageStatusView: TextView? = null
    private var calendarStatusView: TextView? = null

    override fun getLayoutResId(): Int {
        return layoutResId
    }

    override fun getViews() {
        // Both panels start hidden so that only the one chosen below is shown. If neither check
        // matches, no panel appears and every label stays null.
        mBindingView.juniorPermissionBinding.root.visibility = View.GONE
        mBindingView.servicePermissionBinding.root.visibility = View.GONE
        // Order matters: the regular-channel check is tested first, so it wins when both checks
        // are true.
        when {
            BaseApp.isRegularChannel() -> {
                juniorPermissionBinding = mBindingView.juniorPermissionBinding
                juniorPermissionBinding?.root?.visibility = View.VISIBLE
                cameraStatusView = juniorPermissionBinding?.textSecond
                microphoneStatusView = juniorPermissionBinding?.textThird
                storageStatusView = juniorPermissionBinding?.textFifth
                notificationStatusView = juniorPermissionBinding?.textFourth
                calendarStatusView = juniorPermissionBinding?.textFirst
            }
            BaseApp.isTablet() -> {
                servicePermissionBinding = mBindingView.servicePermissionBinding
                servicePermissionBinding?.root?.visibility = View.VISIBLE
                cameraStatusView = servicePermissionBinding?.textFirst
                microphoneStatusView = servicePermissionBinding?.textSecond
                storageStatusView = servicePermissionBinding?.textThird
                // The tablet panel has only three labels. Notification and calendar are set to
                // null, so they get neither a listener nor a status text.
                notificationStatusView = null
                calendarStatusView = null
            }
        }
        // Only labels assigned above receive the listener. Null ones are skipped.
        cameraStatusView?.setOnClickListener(this)
        microphoneStatusView?.setOnClickListener(this)
        storageStatusView?.setOnClickListener(this)
        notificationStatusView?.setOnClickListener(this)
        calendarStatusView?.setOnClickListener(this)
    }

    override fun initData(): Boolean = true

    override fun initViews() {
        val permissionUtil = PermissionUtil
        val cameraGranted = permissionUtil.hasPermission(this, Manifest.permission.CAMERA)
        val microphoneGranted =
            permissionUtil.hasPermission(this, Manifest.permission.RECORD_AUDIO)
        // Calendar counts as granted only when both read and write are held. Missing either one
        // shows the not-granted text.
        val calendarGranted =
            permissionUtil.hasPermission(this, Manifest.permission.READ_CALENDAR) &&
                permissionUtil.hasPermission(this, Manifest.permission.WRITE_CALENDAR)
        // Notifications use the app-level enabled state from NotificationManagerCompat, not a
        // runtime permission check.
        val notificationGranted = NotificationManagerCompat.from(this).areNotificationsEnabled()
        // On API 33 (TIRAMISU) and above the image-media permission is checked. On API 32 or
        // below, write access to external storage is checked instead.
        val storagePermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Manifest.permission.READ_MEDIA_IMAGES
        } else {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        }
        val storageGranted = permissionUtil.hasPermission(this, storagePermission)

        // Each label's text comes from getPermissionStatusText. Labels that are null for the
        // current panel are skipped.
        calendarStatusView?.text = getPermissionStatusText(calendarGranted)
        microphoneStatusView?.text = getPermissionStatusText(microphoneGranted)
        cameraStatusView?.text = getPermissionStatusText(cameraGranted)
        storageStatusView?.text = getPermissionStatusText(storageGranted)
        notificationStatusView?.text = getPermissionStatusText(notificationGranted)

    }

    override fun registerListeners() {

    }

    override fun onClick(v: View?) {
        // A null view maps to id 0, which matches no branch below, so the click is ignored in the
        // regular channel. The tablet branch never looks at the id.
        val viewId = v?.id ?: 0
        when {
            BaseApp.isRegularChannel() -> {
                when (viewId) {
                    // Each branch checks the permission again at click time rather than reading
                    // the label, then passes a title and message for the alert.
                    R.id.L0 -> {
                        val hasPermission =
                            PermissionUtil.hasPermission(this, Manifest.permission.READ_CALENDAR) &&
                                PermissionUtil.hasPermission(this, Manifest.permission.WRITE_CALENDAR)
                        showPermissionRejectedDialog(
                            false,
                            hasPermission,
                            getString(R.string.b0),
                            getString(R.string.W)
                        )
                    }
                    R.id.M0 -> {
                        val hasPermission =
                            PermissionUtil.hasPermission(this, Manifest.permission.CAMERA)
                        showPermissionRejectedDialog(
                            false,
                            hasPermission,
                            getString(R.string.c0),
                            getString(R.string.X)
                        )
                    }
                    R.id.N0 -> {
                        val hasPermission = PermissionUtil
                            .hasPermission(this, Manifest.permission.RECORD_AUDIO)
                        showPermissionRejectedDialog(
                            false,
                            hasPermission,
                            getString(R.string.d0),
                            getString(R.string.Y)
                        )
                    }
                    // This is the only branch that passes true, so notification clicks lead to the
                    // app details page instead of the permission settings.
                    R.id.O0 -> {
                        val hasNotificationPermission =
                            NotificationManagerCompat.from(this).areNotificationsEnabled()
                        showPermissionRejectedDialog(
                            true,
                            hasNotificationPermission,
                            getString(R.string.e0),
                            getString(R.string.Z)
                        )
                    }
                    R.id.P0 -> {
                        // Uses the same API 33 split as initViews, so the click checks the same
                        // permission the label reports.
                        val storagePermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            Manifest.permission.READ_MEDIA_IMAGES
                        } else {
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        }
                        val hasPermission = PermissionUtil
                            .hasPermission(this, storagePermission)
                        showPermissionRejectedDialog(
                            false,
                            hasPermission,
                            getString(R.string.f0),
                            getString(R.string.a0)
                        )
                    }
                }
            }
            // On tablets any registered label opens the permission settings directly, with no
            // dialog.
            BaseApp.isTablet() -> {
                openSystemPermissionSettings()
            }
        }
    }

    /**
     * If the platform helper throws any Exception, this falls back to the app details page.
     */
    private fun openSystemPermissionSettings() {
        try {
            AndroidPlatformUtil.openPermissionSettings(this)
        } catch (e: Exception) {
            openAppDetailsSettings()
        }
    }

    /**
     * Opens the system app details screen for this app, using a URI with the package scheme built
     * from packageName.
     */
    private fun openAppDetailsSettings() {
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        val uri = Uri.fromParts("package", packageName, null)
        intent.data = uri
        startActivity(intent)
    }

    /**
     * If the permission is already held, this opens settings at once. Otherwise it logs the
     * rejection and shows an alert whose confirm button leads to the same target. Other alert
     * results, such as the negative button or closing, do nothing. openApplicationSettings chooses
     * the app details page over the permission settings.
     */
    private fun showPermissionRejectedDialog(
        openApplicationSettings: Boolean,
        hasPermission: Boolean,
        title: String,
        message: String
    ) {
        if (hasPermission) {
            if (openApplicationSettings) {
                openAppDetailsSettings()
            } else {
                openSystemPermissionSettings()
            }
        } else {
            // The logged text is the title followed directly by "permission rejected", with no
            // separator between them.
            TKLog.monitorMessage("enter_classroom", title + "permission rejected")
            SimpleAlert.Builder(this)
                .setTitle(title)
                .setCloseVisible(true)
                .setMessage(message)
                .setNegativeText(getString(R.string.h))
                .setConfirmText(getString(R.string.T))
                .setListener { status: SimpleAlert.SimpleAlertStatus ->
                    if (SimpleAlert.SimpleAlertStatus.kConfirm == status) {
                        // Reached only on a confirm status. It uses the same target choice as the
                        // already-granted path above.
                        if (openApplicationSettings) {
                            openAppDetailsSettings()
                        } else {
                            openSystemPermissionSettings()
                        }
                    }
                }.show()
        }
    }

    /**
     * Granted maps to U in the regular channel and to V otherwise. Not granted maps to T, the same
     * resource used as the alert's confirm text.
     */
    private fun getPermissionStatusText(hasPermission: Boolean): String {
        return when {
            hasPermission -> if (BaseApp.isRegularChannel()) {
                getString(R.string.U)
            } else {
                getString(R.string.V)
            }
            else -> getString(R.string.T)
        }
    }

    /**
     * initViews runs on every resume, so the labels show permission changes made in system
     * settings before the user returned.
     */
    override fun onResume() {
        super.onResume()
        initViews()
    }
}
