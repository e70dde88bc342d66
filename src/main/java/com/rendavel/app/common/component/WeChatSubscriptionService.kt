/*
 * Route "/weixin/subscription" that sends a WeChat one-time subscribe message request. The scene
 * comes from the route parameter and defaults to 0, and the template id comes from
 * SocialConfig.getWeChatAppKey. The result reports whether WeiXinHelper sent the request.
 */
package com.rendavel.app.common.component

import android.app.Activity
import com.alibaba.android.arouter.facade.annotation.Route
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage
import com.obvalia.baselogic.social.SocialConfig
import com.obvalia.baselogic.social.WeiXinHelper
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouteResult
import com.obvalia.talk.baseservice.service.RendaVelProvider

/**
 * 微信一次性订阅消息
 */
@Route(
    path = "/weixin/subscription",
    name = "一次性订阅消息"
)
class WeChatSubscriptionService : RendaVelProvider() {
    /**
     *  订阅消息的场景值
     */
    private var scene = 0
    /**
     * A missing scene parameter leaves the scene at 0.
     */
    override fun parseData(param: Param) {
        scene = param.getInt("scene", 0)
    }

    override fun startService(activity: Activity?): RouteResult {
        val req = SubscribeMessage.Req().apply {
            this.scene = this@WeChatSubscriptionService.scene
            this.templateID = SocialConfig.getWeChatAppKey() // the template id (OpenWeChatApp.appKey)
        }

        // The result is only whether the request was handed over, not whether the user subscribed.
        return RouteResult(WeiXinHelper.getInstance().sendRequest(req))
    }

}
