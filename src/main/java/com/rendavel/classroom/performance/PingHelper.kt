/*
 * Starts a repeating ping to an address and turns every result the listener receives into a log
 * entry carrying the room's common parameters. Each entry is tagged with a subtype chosen by host
 * and with the class type. It is sent to the web bridge when one is given, then logged under that
 * subtype.
 */
package com.rendavel.classroom.performance

import cn.cydevex.diagnostics.ping.Ping
import cn.cydevex.diagnostics.ping.PingResult
import com.rendavel.classroom.base.bridge.WebBridgeRegister
import com.rendavel.classroom.base.helper.NewClassRoomHelper
import com.obvalia.log.Param
import com.obvalia.log.TKLog

class PingHelper {
    companion object {
        fun startPing(address: String, classType: Int, register: WebBridgeRegister?): Ping {
            return Ping.create(address)
                .setMaxCount(-1)
                .setTimeOutMillis(10000)
                .setIntervalTime(2000)
                .setTtl(10)
                .startWithListener { result -> reportPingResult(classType, register, result) }
        }

        private fun reportPingResult(
            classType: Int,
            register: WebBridgeRegister?,
            result: PingResult) {
            val param = Param()
            // An unreachable result reports 100 as lossRate, whatever lostRate holds.
            param.put("lossRate", if (result.reachable) result.lostRate else 100)
            param.put("averageMS", result.avg)

            val logParam: Param = NewClassRoomHelper.addCommonParams(param)
            // Only the exact hard-coded host gets 10001; any other address, including an alias of
            // it, gets 10002.
            val subType = if ("www.baidu.com" == result.address) {
                10001
            } else {
                10002
            }

            logParam.put("subType", subType)
            logParam.put("classType", classType)
            register?.reportCollectData("ping", logParam)

            TKLog.logToDefault(subType, logParam)
        }
    }
}
