/*
 * Sends images and links to WeCom through one SDK client, which is created and registered the
 * first time the object is used. Each share builds a media message and fills in this app's package
 * name and display label, read from the package manager. It adds the app key and id from
 * SocialConfig, then hands the message to sendMessage. Link shares also pass a callback that logs
 * the returned message's app name and package.
 */
package com.obvalia.baselogic.social

import android.app.Activity
import android.content.Context
import com.tencent.wework.api.IWWAPI
import com.tencent.wework.api.WWAPIFactory
import com.tencent.wework.api.model.BaseMessage
import com.tencent.wework.api.model.WWMediaImage
import com.tencent.wework.api.model.WWMediaLink
import com.obvalia.utils.LogEx

object WeComHelper {
    /**
     * Built lazily on first access, so SocialConfig must already supply a context and secret. A
     * failed registration is only logged, and the client is kept anyway.
     */
    private val api: IWWAPI = WWAPIFactory.createWWAPI(SocialConfig.getContext()).apply {
        if (registerApp(SocialConfig.getWeComSecret())) {
            LogEx.info("成功注册到企业微信。")
        } else {
            LogEx.info("注册到企业微信失败。")
        }
    }

    /**
     * Uses the package's label resource. Only when the package info has no application info does
     * it fall back to loading the context's application label.
     */
    private fun getAppName(context: Context) = context.let {
        val packageInfo =
            it.packageManager.getPackageInfo(it.packageName, 0)
        if (packageInfo.applicationInfo == null) {
            it.applicationInfo.loadLabel(it.packageManager).toString()
        } else {
            it.resources.getString(packageInfo.applicationInfo!!.labelRes)
        }
    }

    private fun getAppPackage(context: Context) =
        context.packageManager.getPackageInfo(context.packageName, 0).packageName

    private fun logMessage(baseMessage: BaseMessage) {
        LogEx.error("${baseMessage.appName}, ${baseMessage.appPkg}")
    }

    /**
     * Answered by the SDK client, so the first call also triggers registration. The context
     * argument is not read.
     */
    fun isWeComInstalled(context: Context) = api.isWWAppInstalled

    /**
     * 分享图片到企业微信
     */
    fun shareImage(activity: Activity, cachePath: String) {
        WWMediaImage().apply {
            fileName = "RendaVel"
            filePath = cachePath
            appPkg = getAppPackage(activity)
            appName = getAppName(activity)
            appId = SocialConfig.getWeComAppKey()
            agentId = SocialConfig.getWeComAppId()
        }.let(api::sendMessage)
    }

    /**
     * 分享链接到企业微信
     */
    fun shareLink(
        activity: Activity,
        title: String?,
        description: String?,
        webpageUrl: String?,
        thumbUrl: String?
    ) {
        WWMediaLink().apply {
            this.thumbUrl = thumbUrl
            this.webpageUrl = webpageUrl
            this.title = title
            this.description = description
            appPkg = getAppPackage(activity)
            appName = getAppName(activity)
            agentId = SocialConfig.getWeComAppId()
            appId = SocialConfig.getWeComAppKey()
        }.let { webMessage ->
            api.sendMessage(webMessage) {
                logMessage(it)
            }
        }
    }
}
