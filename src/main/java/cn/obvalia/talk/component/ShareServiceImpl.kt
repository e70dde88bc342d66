/*
 * Opens share UI through ViewModuleShare. openSharePanel shows a sheet of channels, shareMusic
 * sends straight to one platform, and shareToPlatform is shareMusic without a media url. Each call
 * builds a fresh ViewModuleShare and sets content, a result listener, a close listener and extra
 * content before the final show or share call. A null activity makes any of these calls do
 * nothing, and no callback fires.
 */
package cn.obvalia.talk.component

import android.app.Activity
import android.content.Context
import cn.cydevex.web.WebBridge
import com.alibaba.android.arouter.facade.annotation.Route
import com.belrano.baselogic.service.ShareService
import com.belrano.baselogic.share.RendaVelShareContent
import com.belrano.baselogic.share.SharePlatform
import com.belrano.baselogic.share.ViewModuleShare
import com.obvalia.data.SocialConfig

@Route(path = "/talk/service/share", name = "分享Module对外提供的接口")
class ShareServiceImpl : ShareService {
    override fun init(context: Context) {
    }

    override fun openSharePanel(
        activity: Activity?, shareMediaType: ViewModuleShare.WXMediaType, sheetTitle: String?,
        title: String?, description: String?, thumbnailImage: String?, targetUrl: String, content: RendaVelShareContent?,
        onResult: ((isSuccess: Boolean, socialType: SocialConfig.SocialType) -> Unit)?,
        onPanelClosed: (() -> Unit)?, mediaUrl: String?, showSheet: Boolean) {
        // With a null activity neither onResult nor onPanelClosed is ever invoked.
        activity?.let { ctx ->
            with(ViewModuleShare(ctx, shareMediaType)) {
                // The fifth argument is always null here; mediaUrl comes from the caller.
                setMediaShareContent(title, description, mediaUrl, targetUrl, null, thumbnailImage)
                // Share results are forwarded when onResult is given. Channel selection is
                // ignored.
                setShareReturnListener(object : WebBridge.OnShareReturnListener {
                    override fun onShareResult(isSuccess: Boolean, socialType: SocialConfig.SocialType) {
                        onResult?.invoke(isSuccess, socialType)
                    }

                    override fun onChannelSelected(socialType: SocialConfig.SocialType) {
                    }

                })
                // The close listener runs onPanelClosed only if it is non-null.
                setRendaVelShareListener { runSharePanelCallback(onPanelClosed) }
                setRendaVelShareContent(content)
                // showSheet is passed through unchanged together with the sheet title.
                showShareSheet(sheetTitle, showSheet)
            }
        }
    }

    override fun shareToPlatform(activity: Activity?,
                                 sharePlatform: SharePlatform, shareMediaType: ViewModuleShare.WXMediaType,
                                 title: String?, description: String?, thumbnailImage: String?, targetUrl: String,
                                 content: RendaVelShareContent?,
                                 onResult: ((isSuccess: Boolean, socialType: SocialConfig.SocialType) -> Unit)?,
                                 onClosed: (() -> Unit)?) {
        // No media url is passed on, and thumbnailImage fills the thumbnailAbsPath slot, so this
        // differs from shareMusic only in the missing media.
        shareMusic(activity, sharePlatform, shareMediaType, title, description, null, thumbnailImage, targetUrl, content, onResult, onClosed)
    }

    override fun shareMusic(activity: Activity?,
                                               sharePlatform: SharePlatform, shareMediaType: ViewModuleShare.WXMediaType,
                                               title: String?, description: String?, mediaUrl: String?,
                                               thumbnailAbsPath: String?, targetUrl: String,
                                               content: RendaVelShareContent?,
                                               onResult: ((isSuccess: Boolean, socialType: SocialConfig.SocialType) -> Unit)?,
                                               onClosed: (() -> Unit)?) {
        activity?.let { ctx ->
            with(ViewModuleShare(ctx, shareMediaType)) {
                // The argument order matches openSharePanel, with thumbnailAbsPath as the last
                // value.
                setMediaShareContent(title, description, mediaUrl, targetUrl, null, thumbnailAbsPath)
                setShareReturnListener(object : WebBridge.OnShareReturnListener {
                    override fun onShareResult(isSuccess: Boolean, socialType: SocialConfig.SocialType) {
                        onResult?.invoke(isSuccess, socialType)
                    }

                    override fun onChannelSelected(socialType: SocialConfig.SocialType) {
                    }

                })
                // onClosed is run through runShareMusicCallback, which does the same null check as
                // the panel helper.
                setRendaVelShareListener { runShareMusicCallback(onClosed) }
                setRendaVelShareContent(content)
                // Sharing goes directly to the platform selected by sharePlatform.value, and no
                // sheet is shown.
                shareTo(sharePlatform.value)
            }
        }
    }

    private fun runSharePanelCallback(function: (() -> Unit)?) {
        function?.invoke()
    }

    private fun runShareMusicCallback(function: (() -> Unit)?) {
        function?.invoke()
    }
}
