/*
 * Requests a one-time WeChat subscription message. setParam stores the scene, and route sends a
 * SubscribeMessage request carrying that scene and the configured template ID, returning the send
 * outcome.
 */
package cn.obvalia.talk.component

import android.app.Activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage
import com.belrano.baselogic.social.SocialConfig
import com.belrano.baselogic.social.WeiXinHelper
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouteResult
import com.obvalia.talk.baseservice.service.RendaVelProvider

@Route(name = "一次性订阅消息", path = "/weixin/subscription")
class WeChatSubscriptionService : RendaVelProvider() {

    private var scene = 0

    override fun setParam(param: Param) {
        scene = param.getInt("scene", 0)
    }

    override fun route(activity: Activity?): RouteResult {

        return RouteResult(
            WeiXinHelper.getInstance().sendReq(
                SubscribeMessage.Req().apply {
                    // This is qualified because Req's own scene field shadows the service's inside
                    // apply.
                    this.scene = this@WeChatSubscriptionService.scene
                    this.templateID = SocialConfig.getSubscriptionTemplateId()
                }
            )
        )
    }
}
