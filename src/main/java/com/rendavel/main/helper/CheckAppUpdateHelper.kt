/*
 * Runs an update check unless the current channel is listed in the online config
 * "disable_app_update_channels". It then decides which version data to show and queues the popup.
 * If a saved entry has the same versionName and action as the new one, it is shown again only for
 * "alert" or "force", so "alertone" appears once per version. For example, a saved {1.2, alertone}
 * against a new {1.2, alertone} gives null and no popup, while a new {1.2, force} differs in
 * action and is shown. The chosen data is saved after queueing, so the next check compares against
 * it.
 */
package com.rendavel.main.helper

import com.obvalia.baselogic.activity.RendaVelBaseActivity
import com.obvalia.baselogic.checkupdate.CheckUpdateManager
import com.obvalia.baselogic.checkupdate.CheckUpdateManagerWrapper
import com.obvalia.baselogic.popup.popuplist.PopupManager
import com.obvalia.baselogic.serverconfig.OnlineConfig
import com.obvalia.utils.AppInstanceHelper
import com.obvalia.utils.dialog.SDAlertDlg

object CheckAppUpdateHelper {

    fun checkAppUpdate(activty: RendaVelBaseActivity) {
        // This is a plain substring test on the config string, so any channel name contained in
        // that text disables checking.
        if (OnlineConfig.getInstance()
                .getString("disable_app_update_channels")
                .contains(AppInstanceHelper.getAppHelper().channel)) {
            return
        }
        CheckUpdateManagerWrapper.getInstance().checkUpdate(activty) { autoUpdate, isSuccess, updateData, errorString ->
            if (autoUpdate && isSuccess) {
                val oldUpdateData = CheckUpdateManager.VersionData.load()
                val data = if (oldUpdateData != null && oldUpdateData.versionName != null
                    && oldUpdateData.versionName == updateData.versionName
                    && oldUpdateData.action == updateData.action) {
                    oldUpdateData.takeIf { it.action == "alert" || it.action == "force" }
                } else updateData
                if (data != null) {
                    showUpdatePopup(data)
                    data.save()
                }
            }
        }
    }

    private fun showUpdatePopup(updateData: CheckUpdateManager.VersionData) {
        // Only "alert", "alertone" and "force" produce a popup; any other action returns without
        // queueing.
        if (updateData.action != "alert"
            && updateData.action != "alertone"
            && updateData.action != "force") {
            return
        }
        PopupManager.getInstance().enqueue(303) { activity, dismiss ->
            if (updateData.action == "force") {
                // A forced update uses a non-cancelable dialog; accepting starts the download
                // without calling dismiss, and declining releases the popup.
                SDAlertDlg.showNonCancelable("Version " + updateData.versionName,
                    updateData.details, activity
                ) { isPositive ->
                    if (isPositive) {
                        CheckUpdateManagerWrapper.getInstance()
                            .downloadUpdate(activity, updateData.url)
                    } else {
                        dismiss.onDismiss()
                    }
                }
            } else {
                // Non-forced actions use the wrapper's update dialog, with the same accept and
                // decline handling.
                CheckUpdateManagerWrapper.getInstance().showUpdateDialog(activity, updateData) { isPositive ->
                    if (isPositive) {
                        CheckUpdateManagerWrapper.getInstance()
                            .downloadUpdate(activity, updateData.url)
                    } else {
                        dismiss.onDismiss()
                    }
                }
            }
        }
    }
}
