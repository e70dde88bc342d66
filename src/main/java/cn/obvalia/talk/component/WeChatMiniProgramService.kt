/*
 * Opens a WeChat mini program. setParam copies id, type and path from the route parameters, and
 * route then hands WeiXinHelper a launch request built from them. Without setParam first, the
 * request carries an empty name, an empty path and type 0.
 */
package cn.obvalia.talk.component

import android.app.Activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.belrano.baselogic.social.WeiXinHelper
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouteResult
import com.obvalia.talk.baseservice.service.RendaVelProvider

@Route(name = "打开小程序", path = "/weixin/miniprogram")
class WeChatMiniProgramService : RendaVelProvider() {

    private var userName = ""
    private var miniProgramType = 0
    private var programPath = ""

    override fun setParam(param: Param) {
        userName = param.getString("id", "")
        miniProgramType = param.getInt("type", 0)
        programPath = param.getString("path", "")
    }

    override fun route(activity: Activity?): RouteResult {

        return RouteResult(
            WeiXinHelper.getInstance().sendReq(
                WXLaunchMiniProgram.Req().apply {
                    // The qualified this is needed because Req has its own userName field, which
                    // would otherwise shadow the service's.
                    userName = this@WeChatMiniProgramService.userName
                    path = programPath
                    miniprogramType = miniProgramType
                }
            )
        )
    }
}
