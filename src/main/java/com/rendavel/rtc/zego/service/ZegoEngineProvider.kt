/*
 * Registered under an ARouter path, it builds RTCEngineZego instances through the
 * RtcEngineProvider contract and reports engine type 3.
 */
package com.rendavel.rtc.zego.service

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.rendavel.rtc.rtc.RTCEngine
import com.rendavel.rtc.service.RtcEngineProvider
import com.rendavel.rtc.zego.RTCEngineZego

@Route(path = "/zego/rtc/engine/provider")
class ZegoEngineProvider : RtcEngineProvider {

    /**
     * Only delegates to the base implementation.
     */
    override fun init(context: Context?) {
        super.init(context)
    }

    override fun getEngineType(): Int {
        return 3
    }

    override fun createEngine(context: Context): RTCEngine {
        return RTCEngineZego(context)
    }

}
