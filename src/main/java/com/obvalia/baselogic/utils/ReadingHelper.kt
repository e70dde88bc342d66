/*
 * Detects the companion reading app and opens its login flow. Installation is checked once through
 * a launch intent lookup and then cached. Login is offered only when an online switch, the install
 * and a local config flag all agree, and openReadingLogin builds a deep link whose route holds an
 * encoded web login page.
 */
package com.obvalia.baselogic.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.obvalia.baselogic.appconfig.AppConfig
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.serverconfig.OnlineConfig
import com.obvalia.talk.baseservice.query.ServerUrlUtil
import com.obvalia.utils.AndroidPlatformUtil

object ReadingHelper {
    /**
     * The lazy value runs the package query on first access, so an install or removal afterwards
     * is not seen until the process restarts.
     */
    private val readingAppInstalledLazy = lazy { checkReadingAppInstalled() }

    private fun checkReadingAppInstalled(): Boolean {
        return BaseApp.getApplication().packageManager
            .getLaunchIntentForPackage("com.alvevel.reading") != null
    }

    val isReadingAppInstalled: Boolean
        get() = readingAppInstalledLazy.value

    /**
     * The online value must be exactly "1".
     */
    val isReadingLoginEnabled: Boolean
        get() = ("1" == OnlineConfig.getInstance().getString("kids_reading_login")) && isReadingAppInstalled
                && AppConfig.getBoolean("readinglogin")

    fun openReadingLogin(context: Context, from: String?) {
        val env = if (ServerUrlUtil.isTestEnv()) "test" else "www"
        // There are two encoding layers: the login page URL is encoded into the web route, which
        // is encoded again into the deep link's route parameter.
        val backUrl = "/web?url=" + Uri.encode(
            "https://$env.app.example/wechat_course/app/app-login.html?" +
                    "back_scheme=${Uri.encode(BaseApp.getAppName() + from)}&type=" + BaseApp.getAppFlavor()
        )
        val schemaUrl = "reading-app://app.example/applinks?route=" + Uri.encode(backUrl)
        val intent = Intent()
        intent.data = Uri.parse(schemaUrl)
        intent.setAction(Intent.ACTION_VIEW)
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.addCategory("android.intent.category.DEFAULT")

        // The intent is started only if some activity handles the link, so nothing happens and
        // nothing is thrown when the app is missing.
        val resolveInfo = AndroidPlatformUtil.queryIntentActivitiesCompat(context.packageManager, intent)
        if (resolveInfo.isNotEmpty()) {
            context.startActivity(intent)
        }
    }
}
