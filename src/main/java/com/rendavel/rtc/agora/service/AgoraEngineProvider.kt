/*
 * Plugs an Agora-backed engine into the RtcEngineProvider interface as an ARouter route; each
 * createEngine call builds a new RTCEngineAgora, and init only defers to the interface default.
 */
package com.rendavel.rtc.agora.service

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.rendavel.rtc.agora.RTCEngineAgora
import com.rendavel.rtc.rtc.RTCEngine
import com.rendavel.rtc.service.RtcEngineProvider

@Route(path = "/agora/rtc/engine/provider")
class AgoraEngineProvider : RtcEngineProvider {
    override fun init(context: Context?) {
        super.init(context)
    }

    override fun getEngineType(): Int {
        return 2
    }

    override fun createEngine(context: Context): RTCEngine {
        return RTCEngineAgora(context)
    }
}
