/*
 * Maps each companion app to a fixed package name and hands it to one private helper that picks
 * between two AndroidPlatformUtil calls. The junior and reading entries choose between two package
 * names depending on BaseApp.J(); the customer and phonics entries always use one.
 */
package com.belrano.baselogic

import android.content.Context

import com.belrano.baselogic.base.BaseApp
import com.obvalia.utils.AndroidPlatformUtil

object PackageDownload {

    /**
     * The result of a decides the branch: true calls F, false calls H, both with the same nullable
     * context and package name.
     */
    private fun launchOrDownload(context: Context?, packageName: String) {
        if (AndroidPlatformUtil.a(context, packageName)) {
            AndroidPlatformUtil.F(context, packageName)
        } else {
            AndroidPlatformUtil.H(context, packageName)
        }
    }

    fun openJuniorApp(context: Context) {
        if (BaseApp.J()) {
            launchOrDownload(context, "cn.obvalia.talk_junior.reso")
        } else {
            launchOrDownload(context, "cn.obvalia.talk_junior")
        }
    }

    fun openReadingApp(context: Context) {
        if (BaseApp.J()) {
            launchOrDownload(context, "com.alvevel.reading.bb")
        } else {
            launchOrDownload(context, "com.alvevel.reading")
        }
    }

    fun openCustomerApp(context: Context) {
        launchOrDownload(context, "cn.obvalia.talk_customer")
    }

    fun openPhonicsApp(context: Context) {
        launchOrDownload(context, "com.alvevel.phonics")
    }
}
