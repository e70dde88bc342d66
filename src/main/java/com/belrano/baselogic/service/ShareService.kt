/*
 * Declares the sharing operations other modules obtain as an ARouter provider. One opens a panel
 * where the user picks a target, and the other two share straight to a given SharePlatform, the
 * last also passing an image path. None of them returns a value. Outcomes arrive through the
 * optional callback, which gets a Boolean and a nullable SocialConfig.SocialType, or through
 * onCancel.
 */
package com.belrano.baselogic.service

import android.app.Activity

import com.alibaba.android.arouter.facade.template.IProvider
import com.belrano.baselogic.share.RendaVelShareContent
import com.belrano.baselogic.share.SharePlatform
import com.belrano.baselogic.share.ViewModuleShare
import com.obvalia.data.SocialConfig

/**
 * Activity, callback and onCancel are all nullable in every method, so a caller may pass null for
 * any of them. openSharePanel alone takes a thumbnail path plus the defaulted businessType and
 * showExtraMenu, which Kotlin callers may omit.
 */
interface ShareService: IProvider {


    /**
     * 打开分享面板
     */
    fun openSharePanel(
            activity: Activity?,
            mediaObjType: ViewModuleShare.WXMediaType,
            viewModule: String?,
            viewModuleID: String?,
            url: String?,
            thumb: String?, // 缩略图资源路径
            title: String,
            content: RendaVelShareContent?,
            callback: ((Boolean, SocialConfig.SocialType?) -> Unit)?,
            onCancel: (() -> Unit)?,
            businessType: String? = null,
            showExtraMenu: Boolean = true
    )

    /**
     * 分享到指定平台
     */
    fun shareToPlatform(
            activity: Activity?,
            platform: SharePlatform,
            mediaObjType: ViewModuleShare.WXMediaType,
            viewModule: String?,
            viewModuleID: String?,
            url: String?,
            title: String,
            content: RendaVelShareContent?,
            callback: ((Boolean, SocialConfig.SocialType?) -> Unit)?,
            onCancel: (() -> Unit)?,
    )

    /**
     * 分享到指定平台，附带图片路径 imagePath
     */
    fun shareToPlatformWithAttachment(
            activity: Activity?,
            platform: SharePlatform,
            mediaObjType: ViewModuleShare.WXMediaType,
            viewModule: String?,
            viewModuleID: String?,
            url: String?,
            imagePath: String?,
            title: String,
            content: RendaVelShareContent?,
            callback: ((Boolean, SocialConfig.SocialType?) -> Unit)?,
            onCancel: (() -> Unit)?,
    )

}
