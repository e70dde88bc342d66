/*
 * Opens an installed app by its package name, or else opens its app-market detail page. Two
 * helpers fix the package name for their app. The reading app's package name depends on whether
 * BaseApp reports the Google Play channel.
 */
package com.obvalia.baselogic

import android.content.Context
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.utils.AndroidPlatformUtil

object PackageDownload {

    /**
     * 包名跳转：已安装则打开，否则跳转应用市场
     * */
    fun openOrDownload(context: Context, packageName: String) {
        // The installed check comes first, so an installed app is launched rather than sent to the
        // market.
        if (AndroidPlatformUtil.isAppInstalled(context, packageName)) {
            AndroidPlatformUtil.launchApp(context, packageName)
        } else {
            AndroidPlatformUtil.openAppMarketDetail(context, packageName)
        }
    }

    /**
     * 按渠道打开或下载 reading 应用
     * */
    fun openReadingApp(context: Context) {
        val packageName: String
        if (BaseApp.isGooglePlayChannel()) {
            packageName = "com.alvevel.reading.bb"
        } else {
            packageName = "com.alvevel.reading"
        }
        openOrDownload(context, packageName)
    }

    /**
     * 打开或下载 phonics 应用
     * */
    fun openPhonicsApp(context: Context) {
        openOrDownload(context, "com.alvevel.phonics")
    }
}
