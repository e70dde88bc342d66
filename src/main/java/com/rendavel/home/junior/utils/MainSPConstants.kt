/*
 * Stores per-account boolean flags for the home screen's guide tips in AppKeyValueStore. Each key
 * is a fixed prefix followed by the current account's id number, so every account on the device
 * keeps its own flags.
 */
package com.rendavel.home.junior.utils

import com.obvalia.account.AccountImpl
import com.rendavel.junior.utils.SpUtilTags
import com.obvalia.utils.storage.AppKeyValueStore

/**
 * 按账号存储首页引导提示是否已展示
 */
object MainSPConstants {

    fun setTaskCenterGuideShown(hasShow: Boolean) {
        val kTaskCenterGuideTipsKey = "home_taskcenter_guide_tips"
        AppKeyValueStore.putBoolean(
            kTaskCenterGuideTipsKey + AccountImpl.getImpl().accountIdNumber,
            hasShow
        )
    }

    fun setAppointmentGuideShown(hasShow: Boolean) {
        val kAppointmentGuideTipsKey = "home_appointment_guide_tips"
        AppKeyValueStore.putBoolean(
            kAppointmentGuideTipsKey + AccountImpl.getImpl().accountIdNumber,
            hasShow
        )
    }

    /**
     * The global home's appointment guide, dismissed for the current account only.
     */
    fun dismissGlobalAppointGuide() {
        // Always writes false, whatever was stored before, under the imported SpUtilTags prefix
        // joined with the account id.
        AppKeyValueStore.putBoolean(
            SpUtilTags.GLOBAL_HOME_APPOINT_GUIDE + AccountImpl.getImpl().accountIdNumber,
            false
        )
    }
}
