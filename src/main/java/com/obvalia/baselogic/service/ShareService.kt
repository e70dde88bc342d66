/*
 * Declares the ARouter provider for sharing, either through a share panel or straight to one
 * SharePlatform, with or without explicit share text.
 */
package com.obvalia.baselogic.service

import android.app.Activity
import com.alibaba.android.arouter.facade.template.IProvider
import com.obvalia.baselogic.share.RendaVelShareContent
import com.obvalia.baselogic.share.SharePlatform
import com.obvalia.baselogic.share.SocialType
import com.obvalia.baselogic.share.ViewModuleShare

interface ShareService : IProvider {
    /**
     * generateImagePath and showEditSheet may be omitted and default to null and true; both
     * callbacks are nullable, and onSuccess receives a Boolean with the SocialType.
     */
    fun openSharePanel(
        activity: Activity?, type: ViewModuleShare.WXMediaType, title: String?, subTitle: String?, linkUrl: String?,
        imageUrl: String?, musicFileUrl:String, content: RendaVelShareContent?, onSuccess:((Boolean, SocialType) -> Unit)?,
        onCancel: (() -> Unit)?, generateImagePath: String? = null, showEditSheet:Boolean = true
    )

    /**
     * Unlike the panel, imageUrl here is non-null and there is no musicFileUrl.
     */
    fun sharePlatform(activity: Activity?, platform: SharePlatform, type: ViewModuleShare.WXMediaType, title: String?, subTitle: String?,
                       linkUrl: String?, imageUrl: String, content: RendaVelShareContent?, onSuccess:((Boolean, SocialType) -> Unit)?,
                       onCancel: (() -> Unit)?)

    /**
     * Same parameters as sharePlatform plus a required shareText, while imageUrl becomes nullable.
     */
    fun sharePlatformWithText(activity: Activity?, platform: SharePlatform, type: ViewModuleShare.WXMediaType, title: String?, subTitle: String?,
                       linkUrl: String?, imageUrl: String?, shareText: String, content: RendaVelShareContent?, onSuccess:((Boolean, SocialType) -> Unit)?,
                       onCancel: (() -> Unit)?)
}
