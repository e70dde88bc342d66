/*
 * Decides whether the app runs in its tablet layout. isPad is worked out once, when the lazily
 * built singleton is first used, from the device check or the current activity's configuration
 * text. On such devices fetchGrayscale asks the server whether the account is in the new tablet
 * rollout, or whether the model is on a forced list, and stores the answer per account id.
 * isPadMode reads that stored flag and caches it until the account id changes or resetAccountId
 * clears it.
 */
package com.belrano.baselogic.utils.manage

import android.os.Build
import com.belrano.baselogic.activity.RendaVelBaseActivity
import com.belrano.baselogic.base.AppHelper
import com.belrano.baselogic.base.BaseApp
import com.belrano.baselogic.constants.BaseSPConstants
import com.belrano.baselogic.serverconfig.OnlineConfig
import com.obvalia.account.AccountImpl
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.utils.AndroidPlatformUtil

class PadManager private constructor() {

    // A tablet, or an activity running in Huawei's magic-window mode
    val isPad = AndroidPlatformUtil.isPad(BaseApp.instance()) ||
            (RendaVelBaseActivity.getCurrentActivity()?.resources?.configuration.toString()?.contains("hw-magic-windows") == true)

    /**
     * 0 matches no real account, so after construction or resetAccountId the next non-guest read
     * of isPadMode reloads from storage.
     */
    private var lastAccountId = 0L

    private var cachedPadMode = false

    val isPadMode: Boolean
        get() {
            // Guests skip the reload and keep whatever was cached for the last signed-in account,
            // or false if there was none.
            if (!AccountImpl.instance().isGuest()) {
                if (lastAccountId != AccountImpl.instance().getAccountId()) {
                    lastAccountId = AccountImpl.instance().getAccountId()
                    cachedPadMode = BaseSPConstants.isUsePad("" + lastAccountId, false)
                }
            }

            return cachedPadMode
        }

    fun resetAccountId() {
        lastAccountId = 0
    }

    /**
     * The stored flag is not copied into cachedPadMode here; isPadMode only sees it after the
     * account id changes or resetAccountId runs.
     */
    fun fetchGrayscale() {
        if (!isPad) return

        HttpTaskBuilder("/kidapi/kidstudentother/grayscale/get")
            .addParam("grayscalekey", "new_pad")
            .setListener { task ->
                if (task.result.success) {
                    val curAccountId = "${AppHelper.getAccount().getAccountId()}"
                    val isGray =
                        task.result.data?.optJSONObject("ent")?.optBoolean("grayscale") == true
                                || OnlineConfig.getInstance().getConfigString("android_force_pad_mod_device_list").contains(Build.MODEL)
                    BaseSPConstants.setUsePad(curAccountId, isGray)
                }
            }
            .execute()

    }

    companion object {
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            PadManager()
        }
    }
}
