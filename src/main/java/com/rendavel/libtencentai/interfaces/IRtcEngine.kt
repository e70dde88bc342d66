/*
 * Declares the RTC engine contract: set a listener, initialize with RtcEngineParams, then join,
 * message and leave rooms.
 */
package com.rendavel.libtencentai.interfaces

import android.content.Context
import com.rendavel.libtencentai.model.RtcEngineParams
import com.rendavel.libtencentai.tencent.TencentAiEngine

/**
 * RTC 引擎接口
 */
interface IRtcEngine {

    fun setListener(listener: IRtcEngineListener?)

    fun initEngine(params: RtcEngineParams)

    fun setRoomId(roomId: String)

    fun joinRoom(roomId: String)

    fun leaveRoom()

    fun sendMessage(roomId: String, message: String?)

    fun sendCustomCommand(command: Int, data: String?)

    fun startPreview()

    fun startRecording()

    companion object {
        // Always returns a TencentAiEngine built from the given Context, so callers hold only the
        // interface type.
        fun create(context: Context): IRtcEngine {
            return TencentAiEngine(context)
        }
    }
}
