/*
 * ARouter provider contract that reports an engine type number and creates an RTCEngine from a
 * Context; init is a no-op by default.
 */
package com.rendavel.rtc.service

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider
import com.rendavel.rtc.rtc.RTCEngine

interface RtcEngineProvider : IProvider {

    fun getEngineType(): Int

    override fun init(context: Context?) {}

    fun createEngine(context: Context): RTCEngine
}
