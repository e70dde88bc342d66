/*
 * Route "/weixin/corp/work" that opens a WeChat customer service chat. parseData keeps corpId and
 * url, which are empty when missing. startService copies them into a WXOpenCustomerServiceChat
 * request and reports whether WeiXinHelper sent it.
 */
package com.rendavel.app.common.component

import android.app.Activity
import com.alibaba.android.arouter.facade.annotation.Route
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat
import com.obvalia.baselogic.social.WeiXinHelper
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouteResult
import com.obvalia.talk.baseservice.service.RendaVelProvider

@Route(
    path = "/weixin/corp/work",
    name = "打开企业微信"
)
class WeChatCorpWorkService : RendaVelProvider() {
    private var corpId = ""
    private var url = ""

    override fun parseData(param: Param) {
        corpId = param.getString("corpId", "")
        url = param.getString("url", "")
    }

    override fun startService(activity: Activity?): RouteResult {
        val intent = WXOpenCustomerServiceChat.Req().apply {
            // The qualified this is needed because the request has fields with the same names.
            this.corpId = this@WeChatCorpWorkService.corpId
            this.url = this@WeChatCorpWorkService.url
        }
        return RouteResult(WeiXinHelper.getInstance().sendRequest(intent))
    }

}
