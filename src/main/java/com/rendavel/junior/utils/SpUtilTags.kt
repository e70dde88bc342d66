/*
 * Holds the key prefixes that MainSPConstants joins with a user id to store the homepage guide
 * flags.
 */
package com.rendavel.junior.utils

class SpUtilTags {

    companion object{

        /*首页的引导*/
        const val HOME_TASK_CENTER_GUIDE_TIPS = "home_taskcenter_guide_tips"
        /*首页预约引导弹窗*/
        const val HOME_APPOINTMENT_GUIDE_TIPS = "home_appointment_guide_tips"
        /*首页全局预约引导浮层*/
        const val GLOBAL_HOME_APPOINT_GUIDE = "global_home_appoint_guide"

    }
}
