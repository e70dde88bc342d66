/*
 * Reads and writes boolean flags for the homepage guides in SPUtil. Each key joins a SpUtilTags
 * prefix with the current account's userId, so every user has separate flags. Every getter
 * defaults to true, so a guide counts as due until something stores false for that user.
 */
package com.rendavel.junior.utils

import com.obvalia.account.AccountImpl
import com.obvalia.talk.baseservice.util.SPUtil

object MainSPConstants {

    fun setTaskCenterGuideTips(isCan:Boolean) {
        SPUtil.putBoolean3("${SpUtilTags.HOME_TASK_CENTER_GUIDE_TIPS}${AccountImpl.getAccount().userId}", isCan)
    }

    fun setAppointmentGuideTips(isCan:Boolean) {
        SPUtil.putBoolean3("${SpUtilTags.HOME_APPOINTMENT_GUIDE_TIPS}${AccountImpl.getAccount().userId}", isCan)
    }

    fun isTaskCenterGuideTips():Boolean {
        return SPUtil.getBoolean2("${SpUtilTags.HOME_TASK_CENTER_GUIDE_TIPS}${AccountImpl.getAccount().userId}", true)
    }

    fun isGlobalAppointGuide():Boolean {
        return SPUtil.getBoolean2("${SpUtilTags.GLOBAL_HOME_APPOINT_GUIDE}${AccountImpl.getAccount().userId}", true)
    }
    fun dismissGlobalAppointGuide() {
        // Writes false under the same key that isGlobalAppointGuide reads, so that check returns
        // false for this user from then on.
        SPUtil.putBoolean3("${SpUtilTags.GLOBAL_HOME_APPOINT_GUIDE}${AccountImpl.getAccount().userId}", false)
    }

    fun isAppointmentGuideTips():Boolean {
        return SPUtil.getBoolean2("${SpUtilTags.HOME_APPOINTMENT_GUIDE_TIPS}${AccountImpl.getAccount().userId}", true)
    }

}
