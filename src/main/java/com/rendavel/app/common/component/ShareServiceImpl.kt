/*
 * Share service exposed through ARouter and built on ViewModuleShare. Both working entry points
 * create a fresh ViewModuleShare for the activity and media type and fill in the music content.
 * They also forward each share result as a SocialType to the caller's callback and pass close
 * events to onClosed. openSharePanel then shows the share sheet, while sharePlatformWithText picks
 * one platform by its code. sharePlatform is sharePlatformWithText with no music URL, and a null
 * activity makes every share call return without doing anything.
 */
package com.rendavel.app.common.component

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.rendavel.web.callback.OnShareReturnListener
import com.obvalia.baselogic.service.ShareService
import com.obvalia.baselogic.share.RendaVelShareContent
import com.obvalia.baselogic.share.SharePlatform
import com.obvalia.baselogic.share.SocialType
import com.obvalia.baselogic.share.ViewModuleShare

@Route(
        path = "/app_common/service/share",
        name = "分享Module对外提供的接口"
)
class ShareServiceImpl : ShareService {
    override fun sharePlatform(
        activity: Activity?,
        sharePlatform: SharePlatform,
        shareMediaType: ViewModuleShare.WXMediaType,
        tag: String?,
        url: String?,
        title: String?,
        targetUrl: String,
        content: RendaVelShareContent?,
        callback: ((Boolean, SocialType) -> Unit)?,
        onClosed: (() -> Unit)?
    ) {
        // null fills the musicUrl slot.
        sharePlatformWithText(
            activity,
            sharePlatform,
            shareMediaType,
            tag,
            url,
            null,
            title,
            targetUrl,
            content,
            callback,
            onClosed
        )
    }

    override fun init(context: Context) {

    }

    override fun openSharePanel(
        activity: Activity?,
        shareMediaType: ViewModuleShare.WXMediaType,
        defaultBottomShareType: String?,
        tag: String?,
        url: String?,
        title: String?,
        targetUrl: String,
        content: RendaVelShareContent?,
        shareResultCallback: ((Boolean, SocialType) -> Unit)?,
        onClosed: (() -> Unit)?,
        musicUrl: String?,
        shareOnly: Boolean
    ) {
        (activity ?: return).apply {
            // A new ViewModuleShare is created per call, so calls share no state.
            ViewModuleShare(this, shareMediaType).apply {
                // The fifth content argument is always null here.
                setMusicShareContent(tag, url, musicUrl, targetUrl, null, title)
                setShareReturnListener(object : OnShareReturnListener {
                    override fun onShareReturn(succ: Boolean, nPlatform: Int) {
                        // The numeric platform is mapped through SocialType.fromValue before the
                        // caller sees it.
                        shareResultCallback?.invoke(succ, SocialType.fromValue(nPlatform))
                    }

                    // Clicks on a platform are ignored; only results and closing are reported.
                    override fun onShareClick(nPlatform: Int) {

                    }
                })
                setRendaVelShareListener {
                    onClosed?.invoke()
                }
                setShareContent(content)
                // defaultBottomShareType and shareOnly matter only here, where the sheet is shown.
                showShareSheet(defaultBottomShareType, shareOnly)
            }
        }
    }

    override fun sharePlatformWithText(
        activity: Activity?,
        sharePlatform: SharePlatform,
        shareMediaType: ViewModuleShare.WXMediaType,
        tag: String?,
        url: String?,
        musicUrl: String?,
        title: String?,
        targetUrl: String,
        content: RendaVelShareContent?,
        callback: ((Boolean, SocialType) -> Unit)?,
        onClosed: (() -> Unit)?
    ) {
        (activity ?: return).apply {
            ViewModuleShare(this, shareMediaType).apply {
                setMusicShareContent(tag, url, musicUrl, targetUrl, null, title)
                setShareReturnListener(object : OnShareReturnListener {
                    override fun onShareReturn(succ: Boolean, nPlatform: Int) {
                        callback?.invoke(succ, SocialType.fromValue(nPlatform))
                    }

                    override fun onShareClick(nPlatform: Int) {

                    }
                })
                setRendaVelShareListener {
                    onClosed?.invoke()
                }
                setShareContent(content)
                // Instead of showing the sheet, the requested platform is selected by its code.
                onEditItemSelected(sharePlatform.code)
            }
        }
    }
}
