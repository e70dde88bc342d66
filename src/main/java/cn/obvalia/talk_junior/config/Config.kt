/*
 * Writes app-wide settings into AppConfig when the auto-initializer runs preInitialize. They cover
 * keep-alive, policy page paths, coupon and login flags. The app context is set before any value
 * is stored, and delayInitialize does nothing.
 */
package cn.obvalia.talk_junior.config

import android.content.Context
import android.text.TextUtils
import com.campusboy.autoinit.interfaces.IAutoInitializer
import com.obvalia.baselogic.appconfig.AppConfig
import com.obvalia.baselogic.arse.PackageHelper
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.AppInstanceHelper
import com.obvalia.utils.ContextUtil

class Config : IAutoInitializer {

    override fun preInitialize(context: Context) {
        ContextUtil.setAppContext(BaseApp.getApplication())

        AppConfig.putBoolean(
            "keepalive",
            keepAlive()
        )
        AppConfig.putString(
            "useragreement",
            "/main/info/policy/wh/user"
        )
        AppConfig.putString(
            "userprivacy",
            "/main/info/policy/privacy-androidkid/?name=wh"
        )
        AppConfig.putString("teacherprivacy", "")
        AppConfig.putBoolean(
            "supportCouponPlus", AndroidPlatformUtil.isChineseLanguage()
        )
        AppConfig.putString(
            "childprivacy",
            "/main/info/policy/wh/childprivacy"
        )
        AppConfig.putBoolean("readinglogin", false)
        AppConfig.putBoolean(
            "supportShanYan",
            true
        )
    }

    override fun delayInitialize(context: Context) {
    }

    private fun keepAlive(): Boolean {
        // Keep-alive is off when either of two channel sources reports one of two excluded
        // channels. The first channel comes from AppInstanceHelper and the second from
        // PackageHelper.
        return (!AppInstanceHelper.getAppHelper().channel.equals("vivo")) && (!TextUtils.equals(
            PackageHelper.getInstance().getChannel(),
            "xiaomi"
        ))
    }

}
