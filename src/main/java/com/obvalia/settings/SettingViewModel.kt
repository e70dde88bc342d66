/*
 * Backs the settings page with LiveData flags for the account video option, audit status and
 * update availability. On tablets it listens to ServerAccountProfile and recomputes the profile
 * flags on each update. refreshStatus recomputes those flags and the update flag on demand.
 * checkUpdate asks CheckUpdateManager to check. checkForUpdate acts on the cached update flag: it
 * shows a toast or an update dialog, and confirming the dialog starts a download through the
 * wrapper. init links the manager to the wrapper, and onCleared removes the profile listener.
 */
package com.obvalia.settings

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.obvalia.account.profile.IAccountProfile
import com.obvalia.account.profile.Privilege
import com.obvalia.account.profile.ServerAccountProfile
import com.obvalia.baselogic.base.AccountHelper
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.checkupdate.CheckUpdateManager
import com.obvalia.baselogic.checkupdate.CheckUpdateManagerWrapper
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.dialog.SDAlertDlg

class SettingViewModel : RendaVelViewModel(), IAccountProfile.OnProfileUpdateListener {
    /**
     * This stays null on non-tablets, so every flag derived from it posts false there.
     */
    private var accountProfile: ServerAccountProfile? = null
    private var updateManager: CheckUpdateManager? = null
    private var updateManagerWrapper: CheckUpdateManagerWrapper? = null
    private val accountFlagLiveData = MutableLiveData<Boolean>()
    private val auditLiveData = MutableLiveData<Boolean>()
    private val updateAvailableLiveData = MutableLiveData<Boolean>()
    override fun onProfileUpdated() {
        // postValue lets this run on any thread, and observers receive the value later. Comparing
        // with == true maps a null profile to false.
        accountFlagLiveData.postValue(
            accountProfile?.isOpenVideo() == true)
        // This is true only when the privilege is kAuditThrough and the profile is also official.
        auditLiveData.postValue(accountProfile?.getPrivilege() == Privilege.kAuditThrough && accountProfile?.isOfficial() == true)
    }

    fun getAuditLiveData(): LiveData<Boolean> {
        return auditLiveData
    }

    fun getAccountFlagLiveData(): LiveData<Boolean> {
        return accountFlagLiveData
    }

    fun getUpdateAvailableLiveData(): LiveData<Boolean> {
        return updateAvailableLiveData
    }

    // the names the settings page reads (written: no file holds them). No line states which of the
    // flags above each is, so each stands alone: until something posts it, its rows keep the layout's state
    private val accountStatus = MutableLiveData<Boolean>()
    private val classRoomEnable = MutableLiveData<Boolean>()
    private val advancedVisible = MutableLiveData<Boolean>()

    fun getAccountStatus(): LiveData<Boolean> = accountStatus

    fun getClassRoomEnable(): LiveData<Boolean> = classRoomEnable

    fun getAdvancedVisible(): LiveData<Boolean> = advancedVisible

    fun refreshStatus() {
        accountFlagLiveData.postValue(
            accountProfile?.isOpenVideo() == true)
        auditLiveData.postValue(accountProfile?.getPrivilege() == Privilege.kAuditThrough && accountProfile?.isOfficial() == true)
        // The update flag needs both stored version data and canUpdate to be true. Missing data or
        // a null manager yields false.
        updateAvailableLiveData.postValue(CheckUpdateManager.VersionData.load() != null
                && updateManager?.canUpdate == true)
    }

    fun logout() {
        AccountHelper.getAccount().logout()
    }

    fun openFreeTalkVideo(activity: Activity) {
        RouterConstants.openRoute(
            activity,
            "/settings/freetalkvideo/" + (accountFlagLiveData.value == true)
        )
    }

    fun checkForUpdate(activity: Activity) {
        // Checked first, so taps during a running download only show a toast.
        if (updateManagerWrapper != null && updateManagerWrapper!!.isDownloading) {
            RendavelToastUtils.showShortRes(R.string.update_downloading)
            return
        }
        // Reads the cached flag rather than checking again. Until refreshStatus or a confirm posts
        // a value, it is null and the "already latest" toast shows.
        if (updateAvailableLiveData.value == true) {
            val data = CheckUpdateManager.VersionData.load()
            val confirm = SDAlertDlg.SDAlertDlgClickListener { confirm: Boolean ->
                handleUpdateConfirm(
                    this,
                    activity,
                    data,
                    confirm
                )
            }
            // A "force" action gets a non-cancelable dialog titled, for example, "Version 3.2.0".
            // Any other action, or null data, goes to the wrapper's dialog.
            if (data != null && data.action == "force") {
                SDAlertDlg.showNonCancelable(
                    "Version " + data.versionName,
                    data.details,
                    activity,
                    confirm
                )
            } else {
                updateManagerWrapper?.showUpdateDialog(activity, data, confirm)
            }
        } else {
            RendavelToastUtils.showShortRes(R.string.already_latest_version)
        }
    }

    private fun handleUpdateConfirm(
        model: SettingViewModel,
        activity: Activity,
        data: CheckUpdateManager.VersionData?,
        confirm: Boolean
    ) {
        // Declining does nothing. On confirm the download URL is null when data is null, and the
        // update flag is recomputed afterwards.
        if (confirm) {
            model.updateManagerWrapper?.downloadUpdate(activity, data?.url)
            model.updateAvailableLiveData.postValue(CheckUpdateManager.VersionData.load() != null
                    && model.updateManager?.canUpdate == true)
        }
    }

    init {
        // The profile and its listener are bound only on tablets, and onCleared later removes that
        // listener.
        if (BaseApp.isTablet()) {
            if (BaseApp.isTablet()) {
                accountProfile = ServerAccountProfile.getInstance()
            }
            accountProfile?.addOnProfileUpdateListener(this)
        }
        updateManager = CheckUpdateManager.getInstance()
        updateManagerWrapper = CheckUpdateManagerWrapper.getInstance()
        // Routes the manager's callbacks to the wrapper, whose download state checkForUpdate
        // reads.
        updateManager?.setListener(updateManagerWrapper)
    }

    override fun onCleared() {
        accountProfile?.removeOnProfileUpdateListener(this)
        super.onCleared()
    }

    fun checkUpdate() {
        // Passes the lifeCycleOwner from the base view model. The result arrives through the
        // listener set in init, not through this method.
        updateManager?.checkUpdate(lifeCycleOwner)
    }
}
