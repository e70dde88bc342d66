/*
 * Supplies the settings screen with three flags (servicer visibility, audit passed and update
 * available) and handles logout, routing and the update flow. At construction it registers itself
 * with the servicer profile, only for servicer accounts, and with the shared version checker;
 * onCleared removes both listeners. Profile changes re-derive the first two flags through
 * onProfileUpdate, and a successful check that finds an update re-derives the third. refreshFlags
 * recomputes all three on demand, and onUpdateClicked uses the update flag and the downloader's
 * state to choose between a toast and the download prompt.
 */
package cn.obvalia.talk.module.settings

import android.app.Activity
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import cn.cydevex.ui.widget.AlertDlg.AlertDialogListener
import cn.obvalia.talk.AppResources
import cn.obvalia.talk.common.AppController
import cn.obvalia.talk.common.AppInstances
import cn.obvalia.talk.utils.update.AppUpdateManager
import cn.obvalia.talk.utils.update.AppVersionChecker
import com.obvalia.navigation.PageRouter
import com.obvalia.talk.baseui.viewmodel.RendaVelViewModel
import com.obvalia.talk.profile.account.AccountEvents
import com.obvalia.talk.profile.account.AccountStatus
import com.obvalia.talk.profile.account.ServerAccountProfile
import com.obvalia.utils.toast.ToastUtil

class SettingViewModel : RendaVelViewModel(), AppVersionChecker.UpdateListener, AccountEvents.ProfileUpdateListener {

    private val servicerVisibleData = MutableLiveData<Boolean>()
    private val auditPassedData = MutableLiveData<Boolean>()
    private val updateAvailableData = MutableLiveData<Boolean>()

    /**
     * Stays null for non-servicer accounts, so both profile flags then read false.
     */
    private var accountProfile: ServerAccountProfile? = null
    private var updateChecker: AppVersionChecker? = null
    private var downloader: AppUpdateManager? = null

    init {
        if (AppController.isServicer()) {
            accountProfile = AppInstances.getServerAccountProfile()
            accountProfile?.addProfileUpdateListener(this)
        }
        updateChecker = AppVersionChecker.getInstance()
        downloader = AppUpdateManager.getInstance()
        updateChecker?.addUpdateListener(this)
    }

    fun refreshFlags() {
        servicerVisibleData.value = accountProfile?.isServicerVisible ?: false
        // Audit counts as passed only when the status is kAuditThrough and the profile's own
        // passed flag is true; a null profile gives false.
        auditPassedData.value = (accountProfile?.auditStatus == AccountStatus.kAuditThrough)
                && (accountProfile?.isAuditPassed ?: false)

        // Needs both a pending update record and the checker's hasNewVersion; if either is missing
        // the flag is false.
        updateAvailableData.value = (AppVersionChecker.UpdateInfo.getPendingUpdate() != null)
                && (updateChecker?.hasNewVersion ?: false)
    }

    fun getServicerVisible(): LiveData<Boolean> {
        return servicerVisibleData
    }

    fun getAuditPassed(): LiveData<Boolean> {
        return auditPassedData
    }

    fun getUpdateAvailable(): LiveData<Boolean> {
        return updateAvailableData
    }

    public fun logout() {
        AppInstances.getAccount()?.logout()
    }

    public fun openFreeTalkVideoSetting(activity: Activity) {
        // The route ends in true or false from the last servicer-visibility value; an unset value
        // counts as false.
        PageRouter.getInstance().open(activity, "/settings/freetalkvideo/" + (servicerVisibleData.value == true))
    }

    public fun checkForUpdate() {
        updateChecker?.checkUpdate()
    }

    public fun onUpdateClicked(activity: Activity) {
        // An ongoing download takes priority, so repeated taps only show the downloading toast.
        if (downloader != null && downloader!!.isDownloading) {
            ToastUtil.show(AppResources.StringRes.downloading)
        } else if (updateAvailableData.value == true) {
            // The pending update is fetched again at click time, and the download starts only
            // after the user confirms the dialog.
            val info = AppVersionChecker.UpdateInfo.getPendingUpdate()
            downloader?.confirmUpdate(activity, info, object : AlertDialogListener {
                override fun onAlertDlgClicked(confirmed: Boolean) {
                    if (confirmed) {
                        downloader?.startDownload(activity, info?.apkUrl)
                    }
                }
            })
        } else {
            ToastUtil.show(AppResources.StringRes.latest_version)
        }
    }

    override fun onProfileUpdate() {
        servicerVisibleData.value = accountProfile?.isServicerVisible ?: false
        auditPassedData.value = (accountProfile?.auditStatus == AccountStatus.kAuditThrough)
                && (accountProfile?.isAuditPassed ?: false)
    }

    override fun onCleared() {
        accountProfile?.removeProfileUpdateListener(this)
        updateChecker?.removeUpdateListener(this)
        super.onCleared()
    }

    override fun onCheckUpdateFinish(success: Boolean, hasUpdate: Boolean, info: AppVersionChecker.UpdateInfo?, message: String?) {
        // Failed checks and checks that find no update leave the flag as it was.
        if (success) {
            if (hasUpdate) {
                info?.consume()
                updateAvailableData.value = (AppVersionChecker.UpdateInfo.getPendingUpdate() != null)
                        && (updateChecker?.hasNewVersion ?: false)
            }
        }
    }
}
