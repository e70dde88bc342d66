/*
 * Runs an update check through the wrapper singleton and, when the server reports success with a
 * forced upgrade, decides whether to prompt. checkVersion compares the returned version data with
 * the copy saved locally. A repeat of the same version name and action prompts again only if that
 * action is "alert" or "force". The chosen data is saved after prompting. checkUpdate shows a
 * toast if a download is already running; otherwise it opens the update dialog and starts the
 * download once the user confirms.
 */
package cn.obvalia.talk.module.classroom.classroom.extension

import android.app.Activity
import cn.obvalia.talk.R
import com.obvalia.baselogic.checkupdate.CheckUpdateManager
import com.obvalia.baselogic.checkupdate.CheckUpdateManagerWrapper
import androidx.lifecycle.LifecycleOwner
import com.obvalia.talk.baseui.toast.RendavelToastUtils

/**
 * 检查是否需要更新版本号
 */
class MathClassCheckUpdateVersionManager {

    companion object {
        /**
         * The instance is created on first access under a lock, so concurrent callers get the same
         * object.
         */
        private val sharedInstance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            MathClassCheckUpdateVersionManager()
        }

        @JvmStatic
        fun getInstance(): MathClassCheckUpdateVersionManager = sharedInstance
    }

    //检查新版本，后台弹出窗口
    fun checkVersion(activity: Activity?) {
        val chatActivity = activity ?: return
        // The activity is passed as a lifecycle owner only if it implements LifecycleOwner;
        // otherwise null is passed.
        CheckUpdateManagerWrapper.getInstance().checkUpdate(chatActivity as? LifecycleOwner) { success, forceUpgrade, data, msg ->
            if (success && forceUpgrade) {
                var versionData = data
                val localData = CheckUpdateManager.VersionData.load()
                // 本地已保存同一版本且同一提示方式时，仅在需要提醒或强制更新时再弹出
                if (localData?.versionName != null &&
                        localData.versionName == data?.versionName && localData.action == data?.action) {
                    // Example: if the saved copy has the same version and action "alert", the
                    // saved copy is used; any other saved action sets null and suppresses the
                    // prompt.
                    versionData = if (localData.action == "alert" || localData.action == "force") localData else null
                }
                if (versionData != null) {
                    checkUpdate(chatActivity, forceUpgrade, versionData)
                    // Saving records this version and action, so the comparison above matches on
                    // the next check.
                    versionData.save()
                }
            }
        }
    }

    private fun checkUpdate(activity: Activity?, forceUpdate: Boolean, versionData: CheckUpdateManager.VersionData) {
        val chatActivity = activity ?: return
        if (CheckUpdateManagerWrapper.getInstance()?.isDownloading == true) {
            RendavelToastUtils.showShortRes(R.string.downloading)
        } else {
            if (forceUpdate) {
                // The dialog and download use the version data passed in.
                CheckUpdateManagerWrapper.getInstance()?.showUpdateDialog(chatActivity, versionData) { confirmed ->
                    if (confirmed) {
                        CheckUpdateManagerWrapper.getInstance()?.downloadUpdate(chatActivity, versionData.url)
                    }
                }
            } else {
                RendavelToastUtils.showShortRes(R.string.latest_version)
            }
        }
    }
}
