/*
 * Starts a repeating ping to one address and turns every result into a performance record. Each
 * record carries the loss rate and the average time, with the room id, a host-based subType and
 * the caller's classType added. It is sent to the web bridge under the key "ping" when a register
 * is given, and it is always passed to TKLog.logPerformance.
 */
package cn.obvalia.talk.module.classroom.performance

import cn.obvalia.talk.module.classroom.bridge.WebBridgeRegister
import cn.obvalia.talk.module.classroom.helper.NewClassRoomHelper
import cn.obvalia.talk.module.classroom.performance.ping.Ping
import cn.obvalia.talk.module.classroom.performance.ping.PingResult
import com.obvalia.log.Param
import com.obvalia.log.TKLog

class PingHelper {

    companion object {
        fun ping(address: String, classType: Int, register: WebBridgeRegister?): Ping {
            return Ping.onAddress(address)
                    .setTimes(-1)
                    .setTimeOutMillis(10000)
                    .setDelayMillis(2000)
                    .setTimeToLive(10)
                    .start(object : Ping.PingListener {
                        override fun onPingResult(pingResult: PingResult) {
                            val param = Param()
                            // A failed result is reported as 100 percent loss whatever lossRate
                            // holds, so a failure reads like total loss downstream.
                            param.put("lossRate", if (pingResult.isSuccess) pingResult.lossRate else 100)
                            param.put("averageMS", pingResult.averageMs)
                            val jsonObject = NewClassRoomHelper.appendRoomId(param)
                            val subType = if (pingResult.host == "www.baidu.com") {
                                10001
                            } else {
                                10002
                            }
                            jsonObject.put("subType", subType)
                            jsonObject.put("classType", classType)
                            register?.sendCollectDataKeyed("ping", jsonObject)
                            // The subType picked above is both stored in the JSON and passed as
                            // the performance type, so the two always agree.
                            TKLog.logPerformance(subType, jsonObject)
                        }
                    })
        }
    }
}
