/*
 * A route-registered provider that builds a list of hosts and passes it to PingHelper. A null
 * activity returns RouteResult(false) and nothing is pinged. In the test environment with a
 * non-empty best host, only that host is pinged. Otherwise a fixed host is pinged, plus a second
 * host chosen by the SDK app id.
 */
package com.obvalia.settings

import android.app.Activity
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.log.Param
import com.obvalia.network.hostswitcher.DispatchCenter
import com.obvalia.talk.baseservice.query.ServerUrlUtil
import com.obvalia.talk.baseservice.route.RouteResult
import com.obvalia.talk.baseservice.service.RendaVelProvider

@Route(path = "/rendavel_settings/service/ping")
class PingService : RendaVelProvider() {
    override fun startService(activity: Activity?): RouteResult {
        if (null != activity) {
            val addressList = ArrayList<String>()
            if (ServerUrlUtil.isTestEnv() && DispatchCenter.getBestHost().isNotEmpty()) {
                // The test server setting (environment 2): the host its dispatch list names, as
                // ServerUrlUtil's API host is, without its port.
                addressList.add(DispatchCenter.getBestHost().substringBefore(':'))
            } else {
            addressList.add("www.pinghost.example")
            // This is an exact string comparison, so any other app id gets the other host.
            if (BaseApp.getInstance().getSdkAppId() == "palfih-cn") {
                addressList.add("www.baidu.com")
            } else {
                addressList.add("www.google.com")
            }
            }
            // The list always holds one or two entries, so PingHelper waits for that many results.
            PingHelper.startPing(addressList, activity)
            return RouteResult(true)
        }
        return RouteResult(false)
    }

    override fun parseData(param: Param) {

    }
}
