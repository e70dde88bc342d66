/*
 * The fragment form of the permission-status screen. initViews makes one of two ViewStub panels
 * visible, chosen by channel or tablet check. It finds the status labels by fixed ids on the root
 * view and fills them with granted or not-granted text. Its context comes from mActivity, and the
 * label updates are skipped when no activity is attached. onClick re-checks the permission and
 * either opens settings or shows an alert first. initViews runs again on every onResume, so the
 * labels refresh after the user returns from settings.
 */
package com.obvalia.settings.universal

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.View
import android.view.ViewStub
import android.widget.TextView

import androidx.core.app.NotificationManagerCompat

import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.fragment.BaseFragment
import com.obvalia.baselogic.popup.dialog.SimpleAlert
import com.obvalia.baselogic.utils.permission.PermissionUtil
import com.obvalia.log.TKLog
import com.obvalia.settings.R
import com.obvalia.settings.databinding.FragmentUniversalBinding
import com.obvalia.talk.baseui.widgets.NavigationBarNew
import com.obvalia.utils.AndroidPlatformUtil

/**
 * ARouter registers this fragment under its own path, separate from the activity's route.
 */
@Route(path = "/rendavel_settings/universal/fragment")
class UniversalFragment : BaseFragment<FragmentUniversalBinding>() {

    /**
     * Each holds the stub found for its branch in initViews. The one for the other branch stays
     * null.
     */
    private var juniorPermissionStub: ViewStub? = null
    private var servicePermissionStub: ViewStub? = null
    /**
     * Found by id in initViews. An id that is not in the current tree yields null, and that label
     * is skipped by the safe calls.
     */
    private var cameraStatusView: TextView? = null
    private var microphoneStatusView: TextView? = null
    private var notificationStatusView: TextView? = null
    private var storageStatusView: TextView? = null
    private var calendarStatusView: TextView? = null

    override fun getLayoutResId(): Int {
        return R.layout.k
    }

    /**
     * Gives the base class the navigation bar. The same view gets its back handler in initViews.
     */
    override fun getNavBar(): View? {
        return rootView.findViewById<View>(R.id.b)
    }

    override fun initData(): Boolean = true

    override fun initViews() {
        // The regular-channel check is tested first and wins if both are true. Making a ViewStub
        // visible inflates its layout into the tree, and this must happen before the id lookups
        // below can find labels inside it.
        when {
            BaseApp.isRegularChannel() -> {
                juniorPermissionStub = rootView.findViewById(R.id.f1)
                juniorPermissionStub?.visibility = View.VISIBLE
            }
            BaseApp.isTablet() -> {
                servicePermissionStub = rootView.findViewById(R.id.g1)
                servicePermissionStub?.visibility = View.VISIBLE
            }
        }
        // Labels are looked up on the whole root view rather than on a panel binding. These are
        // the same ids that onClick matches on.
        cameraStatusView = rootView.findViewById(R.id.M0)
        microphoneStatusView = rootView.findViewById(R.id.N0)
        storageStatusView = rootView.findViewById(R.id.P0)
        notificationStatusView = rootView.findViewById(R.id.O0)
        calendarStatusView = rootView.findViewById(R.id.L0)
        // Back uses the fragment transactor when one is set, falls back to the host activity's
        // back press, and does nothing if neither exists.
        rootView.findViewById<NavigationBarNew>(R.id.b)
            ?.setBackViewClickListener(View.OnClickListener { v: View ->
                if (mFragmentTransactor != null) {
                    mFragmentTransactor!!.transactBack()
                } else if (mActivity != null) {
                    mActivity!!.onBackPressed()
                }
            })
        val activity = mActivity
        // The permission checks need a Context. With no attached activity, the labels keep
        // whatever text they had.
        if (activity != null) {
            val permissionUtil = PermissionUtil
            val cameraGranted = permissionUtil.hasPermission(activity, Manifest.permission.CAMERA)
            val microphoneGranted =
                permissionUtil.hasPermission(activity, Manifest.permission.RECORD_AUDIO)
            // On API 33 (TIRAMISU) and above the image-media permission is checked. On API 32 or
            // below, external-storage write is checked.
            val storagePermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                Manifest.permission.READ_MEDIA_IMAGES
            } else {
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            }
            val storageGranted = permissionUtil.hasPermission(activity, storagePermission)
            // Calendar is granted only when both read and write are held.
            val calendarGranted =
                permissionUtil.hasPermission(activity, Manifest.permission.READ_CALENDAR) &&
                    permissionUtil.hasPermission(activity, Manifest.permission.WRITE_CALENDAR)
            // Notifications use the app-level enabled state, not a runtime permission.
            val notificationGranted =
                NotificationManagerCompat.from(activity).areNotificationsEnabled()

            calendarStatusView?.text = getPermissionStatusText(calendarGranted)
            microphoneStatusView?.text = getPermissionStatusText(microphoneGranted)
            cameraStatusView?.text = getPermissionStatusText(cameraGranted)
            storageStatusView?.text = getPermissionStatusText(storageGranted)
            notificationStatusView?.text = getPermissionStatusText(notificationGranted)
        }
    }

    fun onClick(v: View) {
        val viewId = v.id
        when {
            BaseApp.isRegularChannel() -> {
                // Without an attached activity the click is dropped before any check or dialog.
                val activity = mActivity ?: return
                when (viewId) {
                    R.id.L0 -> {
                        val hasPermission =
                            PermissionUtil
                                .hasPermission(activity, Manifest.permission.READ_CALENDAR) &&
                                PermissionUtil.hasPermission(
                                    activity,
                                    Manifest.permission.WRITE_CALENDAR
                                )
                        showPermissionRejectedDialog(
                            false,
                            hasPermission,
                            getString(R.string.b0),
                            getString(R.string.W)
                        )
                    }
                    R.id.M0 -> {
                        val hasPermission =
                            PermissionUtil
                                .hasPermission(activity, Manifest.permission.CAMERA)
                        showPermissionRejectedDialog(
                            false,
                            hasPermission,
                            getString(R.string.c0),
                            getString(R.string.X)
                        )
                    }
                    R.id.N0 -> {
                        val hasPermission = PermissionUtil
                            .hasPermission(activity, Manifest.permission.RECORD_AUDIO)
                        showPermissionRejectedDialog(
                            false,
                            hasPermission,
                            getString(R.string.d0),
                            getString(R.string.Y)
                        )
                    }
                    // This is the only branch that passes true, so notification clicks open the
                    // app details page.
                    R.id.O0 -> {
                        val hasNotificationPermission =
                            NotificationManagerCompat.from(activity).areNotificationsEnabled()
                        showPermissionRejectedDialog(
                            true,
                            hasNotificationPermission,
                            getString(R.string.e0),
                            getString(R.string.Z)
                        )
                    }
                    R.id.P0 -> {
                        // Uses the same API 33 split as initViews, so the click and the label
                        // check the same permission.
                        val storagePermission =
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                Manifest.permission.READ_MEDIA_IMAGES
                            } else {
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                            }
                        val hasPermission = PermissionUtil
                            .hasPermission(activity, storagePermission)
                        showPermissionRejectedDialog(
                            false,
                            hasPermission,
                            getString(R.string.f0),
                            getString(R.string.a0)
                        )
                    }
                }
            }
            // On tablets every click goes straight to the permission settings, whatever the id.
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
            AndroidPlatformUtil.openPermissionSettings(mActivity)
        } catch (e: Exception) {
            openAppDetailsSettings()
        }
    }

    /**
     * Builds a package-scheme URI from the host activity's package name and opens the system app
     * details screen for it.
     */
    private fun openAppDetailsSettings() {
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        val uri = Uri.fromParts("package", mActivity?.packageName, null)
        intent.data = uri
        startActivity(intent)
    }

    /**
     * Works like the activity's version. A held permission opens settings at once. Otherwise the
     * rejection is logged and an alert offers the same settings target on confirm. The alert is
     * built only when mActivity is present, so without it the rejection is only logged.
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
            TKLog.monitorMessage("enter_classroom", title + "permission rejected")
            val activity = mActivity
            if (activity != null) {
                SimpleAlert.Builder(activity)
                    .setTitle(title)
                    .setCloseVisible(true)
                    .setMessage(message)
                    .setNegativeText(getString(R.string.h))
                    .setConfirmText(getString(R.string.T))
                    .setListener { status: SimpleAlert.SimpleAlertStatus ->
                        if (SimpleAlert.SimpleAlertStatus.kConfirm == status) {
                            // Reached only on a confirm status. Dismissing or the negative button
                            // does nothing.
                            if (openApplicationSettings) {
                                openAppDetailsSettings()
                            } else {
                                openSystemPermissionSettings()
                            }
                        }
                    }.show()
            }
        }
    }

    /**
     * Granted maps to U in the regular channel and to V otherwise. Not granted maps to T, which is
     * also the alert's confirm text.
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
     * initViews re-runs on every resume, which re-reads each permission after a return from system
     * settings.
     */
    override fun onResume() {
        super.onResume()
        initViews()
    }
}
