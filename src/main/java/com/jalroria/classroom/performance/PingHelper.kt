/*
 * Starts a ping to an address with a 10000 ms timeout, 2000 ms delay and TTL of 10, and reports
 * each result passed to its callback. Each report carries the loss rate, average time, room id,
 * class type and a subtype chosen from the address. It is sent both to the web bridge as a ping
 * event, when a bridge is given, and to TKLog as a metric.
 */
package com.jalroria.classroom.performance

import com.rendavel.classroom.base.bridge.WebBridgeRegister
import com.rendavel.classroom.base.helper.NewClassRoomHelper
import com.obvalia.baselogic.utils.ping.Ping
import com.obvalia.baselogic.utils.ping.PingResult
import com.obvalia.log.Param
import com.obvalia.log.TKLog

class PingHelper {

    companion object {
        private fun reportPingResult(classType: Int, webRegister: WebBridgeRegister?, result: PingResult) {
            val pingInfo = Param()
            // An unreachable host counts as full loss
            pingInfo.put("lossRate", if (result.reachable) result.lossRate else 100)
            pingInfo.put("averageMS", result.averageMs)
            val resultInfo = NewClassRoomHelper.appendRoomId(pingInfo)

            val subtype = if (result.address == "www.baidu.com") {
                10001
            } else {
                10002
            }

            resultInfo.put("subType", subtype)
            resultInfo.put("classType", classType)
            webRegister?.dispatchEvent("ping", resultInfo)
            TKLog.logMetric(subtype, resultInfo)
        }

        fun startPing(address: String, classType: Int, webRegister: WebBridgeRegister?): Ping {
            val ping = Ping.onAddress(address).setTimes(-1).setTimeOutMillis(10000).setDelayMillis(2000).setTimeToLive(10).doPing {
                reportPingResult(classType, webRegister, it)
            }

            return ping
        }
    }
}
