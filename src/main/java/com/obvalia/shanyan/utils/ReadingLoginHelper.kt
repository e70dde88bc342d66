/*
 * Decides whether the reading-app login is offered and launches it: isKidsReadingLoginEnabled
 * needs an online config flag and an installed launchable package, while openReadingLogin logs an
 * analytics event, builds a nested deep link and starts it only if an activity resolves it.
 */
package com.obvalia.shanyan.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import com.belrano.baselogic.base.BaseApp
import com.belrano.baselogic.serverconfig.OnlineConfig
import com.obvalia.talk.baseservice.query.ServerUrlUtil

class ReadingLoginHelper {
    companion object {
        fun isKidsReadingLoginEnabled(context: Context): Boolean {
            // Both must hold: the config string must equal "1" exactly, and the package must have
            // a launch intent.
            return OnlineConfig.getInstance().getConfigString("kids_reading_login") == "1" &&
                    context.packageManager.getLaunchIntentForPackage("com.alvevel.reading") != null
        }

        fun openReadingLogin(context: Context) {
            com.obvalia.data.UMAnalyticsHelper.onEvent(context, UMAnalyticsHelper.getEventId(), " 点击绘本登录")
            // Encoding is layered: the back_scheme link is encoded into the web page URL, that URL
            // into the /web route, and that route into the route parameter, so each inner query
            // survives the outer one; the host prefix is test or www by ServerUrlUtil.isTestEnv().
            val loginUri = "story-app://app-host.example/applinks?route=" +
                    Uri.encode("/web?url=" + Uri.encode("https://${if (ServerUrlUtil.isTestEnv()) "test" else "www"}.app-host.example/wechat_course/app/app-login.html?back_scheme=" + Uri.encode("${BaseApp.getAppScheme()}://app-host.example/applinks/login/shanyan") + "&type=" + BaseApp.getAppType()))
            val loginIntent = Intent().apply {
                data = Uri.parse(loginUri)
                action = Intent.ACTION_VIEW
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                addCategory(Intent.CATEGORY_DEFAULT)
            }

            // When no activity resolves the intent, nothing is started, so startActivity cannot
            // throw ActivityNotFoundException.
            val resolveInfo = loginIntent.resolveActivityInfo(context.packageManager, PackageManager.MATCH_ALL)
            if (resolveInfo != null) {
                context.startActivity(loginIntent)
            }
        }
    }
}
