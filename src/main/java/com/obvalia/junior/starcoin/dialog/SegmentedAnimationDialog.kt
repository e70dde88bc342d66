/*
 * Shows a dialog that plays a queue of animation segments on an ad floating button, one after
 * another, and dismisses itself when the queue is empty. show() first caches every segment URL
 * through FileCacheUtils.syncResource and only then calls super.show(). After that, the button
 * view holder sizes the button and starts playback. Each segment registers a status listener: on
 * START it swaps out the previous segment's view, and on END it detaches itself and plays the next
 * segment. A tap on the animation logs an event and either opens the route directly or shares the
 * image first and opens the route when the share returns.
 */
package com.obvalia.junior.starcoin.dialog

import android.app.Activity
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.View
import com.rendavel.web.callback.OnShareReturnListener
import com.obvalia.baselogic.share.SocialType
import com.obvalia.baselogic.share.ViewModuleShare
import com.obvalia.baselogic.social.WeiXinHelper
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.junior.starcoin.R
import com.obvalia.junior.starcoin.model.SegmentedAnimation
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.util.FileCacheUtils
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.talk.baseui.widgets.CommonAdFloatingButton
import com.obvalia.talk.baseui.widgets.LottieAnimationStatus
import com.obvalia.talk.baseui.widgets.LottieAnimationStatusListener
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.LogEx

/**
 * width and height are dp values applied to the button. An empty shareImage skips sharing. name is
 * appended to every analytics event ID under the shared "market_popup" tag.
 */
class SegmentedAnimationDialog(private val activity: Activity, private val width: Int, private val height: Int, private val route: String, private val segments: ArrayList<SegmentedAnimation>, private val shareImage: String, private val name: String) : RendaVelDialog(activity, R.layout.e) {

    /**
     * Null until the button view holder runs.
     */
    private var adButton: CommonAdFloatingButton? = null
    /**
     * The view shown by the segment that is currently playing. It is removed when the next segment
     * starts, so the button holds one segment view at a time.
     */
    private var contentView: View? = null
    private val analyticsTag = "market_popup"

    init {
        // 统计弹窗展示
        UMAnalyticsHelper.onEventGlobal(analyticsTag, "market_popup_show_$name")

        // The size is applied only when the button already has layoutParams; otherwise it keeps
        // its layout size.
        addViewHolder(object : RendaVelDialog.Companion.ViewHolder<CommonAdFloatingButton>(R.id.H) {
            override fun onGetView(dialog: RendaVelDialog?, view: CommonAdFloatingButton) {
                view.layoutParams?.let {
                    it.width = AndroidPlatformUtil.dpToPx(width.toFloat(), activity)
                    it.height = AndroidPlatformUtil.dpToPx(height.toFloat(), activity)
                }
                adButton = view
                adButton?.run {
                    // Passes the constructor's own list, so playback removes segments from it in
                    // place.
                    playNextAnimation(this, segments)
                }
            }
        })

        addViewHolder(object : RendaVelDialog.Companion.ViewHolder<View>(R.id.a) {
            private fun onCloseClick(dialog: RendaVelDialog?, view: View) {
                dialog?.dismiss(true)
            }

            override fun onGetView(dialog: RendaVelDialog?, view: View) {
                view.setOnClickListener { onCloseClick(dialog, it) }
            }
        })
    }

    /**
     * Takes the head of the list and removes it, then adds its view with a listener whose END
     * callback calls this method again. Example: with segments a, b and c, the calls play a, b and
     * c, and a fourth call finds the list empty and dismisses the dialog.
     */
    private fun playNextAnimation(button: CommonAdFloatingButton, list: ArrayList<SegmentedAnimation>) {
        if (list.isEmpty()) {
            dismiss(true)
            return
        }

        val animation = list[0]
        LogEx.error("setLottie : ${animation.url}")
        // The head is removed before playback, so the recursive call from END sees only the
        // segments that are still unplayed.
        list.remove(animation)

        val statusListener = object : LottieAnimationStatusListener {
            override fun onStatusChanged(status: LottieAnimationStatus) {
                if (LottieAnimationStatus.END == status) {
                    // The listener is detached before recursing, so each listener handles the end
                    // of exactly one segment.
                    button.muteStatusListener(this)
                    playNextAnimation(button, list)
                } else if (LottieAnimationStatus.START == status) {
                    // The old view is removed first, so index 0 is the view just added for this
                    // segment.
                    contentView?.let {
                        button.removeView(it)
                    }
                    if (button.childCount > 0) {
                        contentView = button.getChildAt(0)
                    }
                }
            }
        }

        button.addStatusListener(statusListener)
        // Each segment uses its own repeatCount, and every segment's tap goes to onActionClick.
        button.addAdView(true, animation.url, { onActionClick(it) }, false, animation.repeatCount)
    }


    /**
     * With a share image and WeChat installed, the route is opened later from the share callback.
     * In the other two cases it is opened here.
     */
    private fun onActionClick(view: View) {
        // 统计点击次数
        UMAnalyticsHelper.onEventGlobal(analyticsTag, "market_popup_click_${name}")

        // 如果没有分享图，则直接跳转
        if (!TextUtils.isEmpty(shareImage)) {
            // 判断是否安装微信，如果未安装微信则提示并直接跳转
            if (!WeiXinHelper.isWeChatInstalled(activity)) {
                RendavelToastUtils.showLongRes(R.string.a)
                // Launch route
                RouterConstants.openRoute(activity, route, Param())
            } else {
                // 分享图片，分享返回后跳转
                shareImageAndRoute(activity, shareImage, route, name)
            }
        } else {
            // Launch route
            RouterConstants.openRoute(activity, route)
        }
        // Runs in every branch, including the share path, so the route there opens after the
        // dialog is already gone.
        dismiss(true)
    }

    /**
     * Shares from the loader's cache path for imageUrl, and the bitmap is loaded again to build
     * the web share content. Nothing is shared when the load fails or yields no bitmap.
     */
    private fun shareImageAndRoute(activity: Activity, imageUrl: String, route: String, name: String) {
        val module = ViewModuleShare(activity, ViewModuleShare.WXMediaType.kImage).let {
            it.setLocalImagePath(ImageLoadUtil.getImageLoader().getCachePath(imageUrl))

            it.setShareReturnListener(object : OnShareReturnListener {
                override fun onShareClick(shareType: Int) {}

                override fun onShareReturn(success: Boolean, resultCode: Int) {
                    if (success) {
                        UMAnalyticsHelper.onEventGlobal(analyticsTag, "market_popup_sharesuccess_$name")
                    } else {
                        UMAnalyticsHelper.onEventGlobal(analyticsTag, "market_popup_sharefail_$name")
                    }
                    // The route opens whether the share succeeded or failed.
                    RouterConstants.openRoute(activity, route, Param())
                }
            })
            it
        }

        ImageLoadUtil.getImageLoader().loadImage(imageUrl) { success: Boolean, bitmap: Bitmap?, data: String? ->
            if (success && bitmap != null) {
                module.setWebShareContent("", "", "", bitmap, "")
                module.shareTo(SocialType.kWeiXinCircle)
            }
        }
    }

    fun getActivity(): Activity {
        return activity
    }

    /**
     * The dialog stays hidden until every segment URL has been synced, so playback starts from
     * cached resources.
     */
    override fun show() {
        // 预加载动画资源
        val resourceUrls = ArrayList<String>()
        for (animation in segments) {
            resourceUrls.add(animation.url)
        }

        FileCacheUtils.syncResource(resourceUrls) {
            super.show()
        }
    }
}
