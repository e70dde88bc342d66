/*
 * ARouter interceptor at priority 8 that acts only on navigation to the portrait preview route. In
 * pad mode, or when the kid id appears in the "singapore_math_kid" online config list, it starts
 * the landscape route with the same preview_id and interrupts the original navigation. All other
 * navigation continues unchanged.
 */
package com.obvalia.preview

import android.content.Context

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Interceptor
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.alibaba.android.arouter.facade.template.IInterceptor
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.serverconfig.OnlineConfig
import com.obvalia.baselogic.utils.manage.PadManager
import com.obvalia.utils.LogEx

/**
 * 课前预习拦截器
 */
@Interceptor(name = "课前预习拦截器", priority = 8)
class PreviewPlayInterceptor : IInterceptor {

    companion object {}

    /**
     * Initialisation only writes a debug log.
     */
    override fun init(context: Context?) {
        LogEx.d("课前预习拦截器初始化完成")
    }

    override fun process(postcard: Postcard?, callback: InterceptorCallback?) {
        // A null postcard also takes this branch, because its null path differs from the route
        // string.
        if (postcard?.path != "/preview/activtiy/play") {
            // 非预习页面，直接通过
            callback?.onContinue(postcard)
            return
        }
        
        // Missing extras default to 0. A kid of 0 never counts as listed.
        val previewId = postcard.extras.getLong("preview_id", 0)
        val kid = postcard.extras.getLong("kid", 0)

        // When redirecting, the original navigation is interrupted.
        if (PadManager.getInstance().isPadMode() || isSingaporeKid(kid)) {
            // 平板模式或新加坡地区，跳转横屏预习页面
            navigateToLandPreview(previewId)
            // The redirect is started before the original navigation is interrupted. Only
            // preview_id is carried over, not kid.
            callback?.onInterrupt(RuntimeException("Redirected to landscape preview"))
        } else {
            // 非平板，按原逻辑往下走
            callback?.onContinue(postcard)
        }
    }

    /**
     * 判断是否是新加坡地区的孩子
     */
    private fun isSingaporeKid(kid: Long): Boolean {
        if (kid == 0L) return false
        // The config is a comma-separated id list. For example, "12,34" with kid 34 splits to
        // ["12","34"] and matches "34".
        val singaporeKids = OnlineConfig.getInstance().getString("singapore_math_kid")
        // A null config yields null, which is not equal to true, so the result is false. Entries
        // must equal the id text exactly.
        return singaporeKids?.split(",")?.contains(kid.toString()) == true
    }

    /**
     * 跳转到平板预习页面
     */
    private fun navigateToLandPreview(previewId: Long) {
        // If this navigation passes through this interceptor, its path doesn't equal the portrait
        // route, so it continues without another redirect.
        ARouter.getInstance()
            .build("/preview/activtiy/play/land")
            .withLong("preview_id", previewId)
            .navigation()
    }
}
