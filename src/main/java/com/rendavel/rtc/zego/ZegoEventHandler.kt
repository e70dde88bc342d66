/*
 * Receives every callback the Zego live-room SDK delivers for one RTCEngineZego and turns them
 * into engine calls and metrics. Login, stream and publish-state callbacks drive the engine's
 * publishing, remote streams and join/leave notifications. Media player callbacks keep
 * playingPlayerMap in step and chain effect or mixing playback. Quality, disconnect and error
 * callbacks become Param bundles that reportEvent sends to the options' data-collection callback
 * under fixed numeric codes. The handler holds no state of its own; all shared state lives on the
 * engine.
 */
package com.rendavel.rtc.zego

import com.alibaba.android.arouter.utils.TextUtils
import com.rendavel.rtc.zego.interfaces.ZegoMediaPlayerWithIndexCallback
import com.obvalia.log.Param
import com.obvalia.utils.LogEx
import com.zego.zegoliveroom.callback.IZegoAVEngineCallback
import com.zego.zegoliveroom.callback.IZegoDeviceEventCallback
import com.zego.zegoliveroom.callback.IZegoLiveEventCallback
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback
import com.zego.zegoliveroom.callback.IZegoRoomCallback
import com.zego.zegoliveroom.entity.ZegoPublishStreamQuality
import com.zego.zegoliveroom.entity.ZegoRoomInfo
import com.zego.zegoliveroom.entity.ZegoStreamInfo

class ZegoEventHandler(private val rtcEngine: RTCEngineZego) : ZegoMediaPlayerWithIndexCallback(),
    IZegoLoginCompletionCallback,
    IZegoDeviceEventCallback,
    IZegoLiveEventCallback,
    IZegoAVEngineCallback,
    IZegoLivePublisherCallback,
    IZegoRoomCallback {
    /**
     * Wraps the value under eventName and tags it with vendor zego; if options or its
     * dataCollectedCallback is null, the event is dropped.
     */
    private fun reportEvent(eventName: String, value: Any, code: Int) {
        val param = Param()
        param.put(eventName, value)
        this.rtcEngine.options?.dataCollectedCallback?.onDataCollected(
            "zego",
            code,
            param
        )
    }

    override fun onAVEngineStart() {
        LogEx.error("ZegoEventHandler ${"即构教室音频开始"}")
    }

    override fun onAVEngineStop() {
        LogEx.error("ZegoEventHandler ${"即构教室音频结束，已经退出教室"}")
        // The engine stopping is taken as the point where the room has been left, so the leave
        // notification depends on this callback.
        rtcEngine.notifyLeaveRoom()
    }

    override fun onCaptureAudioFirstFrame() {
    }

    override fun onCaptureVideoFirstFrame() {
    }

    override fun onCaptureVideoSizeChangedTo(width: Int, height: Int) {
    }

    // 教室异常错误相关
    override fun onDeviceError(deviceName: String?, errorCode: Int) {
        val param = Param()
        param.put("deviceName", deviceName)
        param.put("errorCode", errorCode)
        reportEvent("deviceError", param, 8106)
        // Every device error is reported, but only code -5 on the microphone also raises an engine
        // error with code 2000.
        if (errorCode == -5 && "microphone" == deviceName) {
            this.rtcEngine.reportError(
                false,
                2000,
                "录音设备启动失败"
            )
        }
    }

    override fun onDisconnect(p0: Int, p1: String?) {
        reportEvent("disconnect", p0, 8103)
    }

    override fun onFatalError(p0: Int) {
    }

    override fun onJoinLiveRequest(p0: Int, p1: String?, p2: String?, p3: String?) {
    }

    override fun onKickOut(errorCode: Int, roomId: String?, reason: String?) {
        reportEvent("kickOut", errorCode, 8102)
    }

    override fun onLiveEvent(p0: Int, p1: HashMap<String, String>?) {
    }

    // 进入频道回调
    override fun onLoginCompletion(
        errorCode: Int,
        streamList: Array<ZegoStreamInfo>?
    ) {
        if (errorCode == 0) {
            // In supervise mode the user only watches, so no local stream is published.
            if (!rtcEngine.options.isSuperviseMode) {
                rtcEngine.publishStream(
                    rtcEngine.joinOptions.userId,
                    rtcEngine.joinOptions.roomId,
                    rtcEngine.joinOptions.streamId
                )
            }
            // Streams already in the room are added before the join notification goes out.
            rtcEngine.onStreamsAdded(streamList)
            rtcEngine.notifyJoinRoom()
            LogEx.error("ZegoEventHandler ${"进入即构频道成功"}")
        } else if (arrayOf(21200028, 51200028, 60001004).contains(errorCode)) {
            LogEx.error("ZegoEventHandler ${"进入即构频道超时"}")
            rtcEngine.reportError(false, RTC_ERROR_NO_PERMISSION_OR_TIMEOUT, "")
        } else {
            LogEx.error("ZegoEventHandler ${"进入即构频道失败"}")
        }
    }

    override fun onNetworkQuality(userId: String?, txQuality: Int, rxQuality: Int) {
        val param = Param()
        var userIdString = userId
        // An empty or null userId is replaced by the engine's current user id.
        if (TextUtils.isEmpty(userIdString)) {
            userIdString = rtcEngine.currentUserId
        }
        param.put("uid", userIdString)
        param.put("txQuality", txQuality)
        param.put("rxQuality", rxQuality)
        reportEvent("network", param, 8115)
    }

    override fun onPlayEnd(index: Int) {
        // playingPlayerMap is keyed by player index and cleared here before any follow-up playback
        // starts.
        rtcEngine.playingPlayerMap[index] = false

        // Index 3 is handled as the mixing player; any other index is an effect player whose path
        // is looked up in playerMap by its index as a string key.
        if (index == 3) {
            rtcEngine.eventHandler.onAudioMixingFinished()
        } else {
            val value: Any? = rtcEngine.playerMap[index.toString()]
            // A missing playerMap entry passes null to playEffectAsync; this path passes true and
            // the error path passes false.
            rtcEngine.playEffectAsync(value as String?, true)
        }
    }

    override fun onPlayError(code: Int, index: Int) {
        // The error path clears the playing flag, reports code and index under 8101, then follows
        // the same routing as onPlayEnd.
        rtcEngine.playingPlayerMap[index] = false
        val param = Param()
        param.put("index", index)
        param.put("code", code)
        reportEvent("mediaPlayError", param, 8101)
        if (index == 3) {
            rtcEngine.eventHandler.onAudioMixingFinished()
        } else {
            val value: Any? = rtcEngine.playerMap[index.toString()]
            rtcEngine.playEffectAsync(value as String?, false)
        }
    }

    override fun onPlayStart(index: Int) {
        rtcEngine.playingPlayerMap[index] = true
    }

    // 推流质量监听
    override fun onPublishQualityUpdate(
        streamId: String?,
        zegoStreamQuality: ZegoPublishStreamQuality
    ) {
        val param = Param()
        // fps and vencFps are both filled from the encoder frame rate, so the report carries that
        // value twice.
        param.put("fps", zegoStreamQuality.vencFps)
        param.put("cfps", zegoStreamQuality.vcapFps)
        param.put("vencFps", zegoStreamQuality.vencFps)
        param.put("kbps", zegoStreamQuality.vkbps)
        param.put("acapFps", zegoStreamQuality.acapFps)
        param.put("afps", zegoStreamQuality.anetFps)
        param.put("akbps", zegoStreamQuality.akbps)
        param.put("rtt", zegoStreamQuality.rtt)
        param.put("pktLostRate", zegoStreamQuality.pktLostRate)
        param.put("quality", zegoStreamQuality.quality)
        param.put("isHardwareVenc", zegoStreamQuality.isHardwareVenc)
        param.put("width", zegoStreamQuality.width)
        param.put("height", zegoStreamQuality.height)
        param.put("cpuTotalUsage", zegoStreamQuality.cpuTotalUsage)
        reportEvent("publishQuality", param, 8108)
    }

    override fun onPublishStateUpdate(
        stateCode: Int,
        streamId: String?,
        info: HashMap<String, Any>?
    ) {
        // State 0 enables publishing; any nonzero state disables it, and every state is reported
        // under 8107.
        if (stateCode == 0) {
            rtcEngine.enablePublish()
        } else {
            rtcEngine.disablePublish()
        }
        reportEvent("publishState", stateCode, 8107)
    }

    override fun onReconnect(p0: Int, p1: String?) {
        reportEvent("reconnect", p0, 8104)
    }

    override fun onRecvCustomCommand(p0: String?, p1: String?, p2: String?, p3: String?) {
    }

    override fun onRoomInfoUpdated(p0: ZegoRoomInfo?, p1: String?) {
    }

    // 推拉流是会触发状态的
    override fun onStreamEvent(
        stateCode: Int,
        streamId: String?,
        info: HashMap<String, String>?
    ) {
        // The switch only selects a log label; codes outside 100-106 and 200-206 keep the default
        // label.
        var streamTypeStr = "未知视频流状态"

        when (stateCode) {
            100 -> streamTypeStr = "开始推流"
            101 -> streamTypeStr = "推流成功"
            102 -> streamTypeStr = "推流失败"
            103 -> streamTypeStr = "开始重试推流"
            104 -> streamTypeStr = "重试推流成功"
            105 -> streamTypeStr = "重试推流失败"
            106 -> streamTypeStr = "推流结束"
            200 -> streamTypeStr = "开始拉流"
            201 -> streamTypeStr = "拉流成功"
            202 -> streamTypeStr = "拉流失败"
            203 -> streamTypeStr =
                "开始重试拉流"

            204 -> streamTypeStr =
                "重试拉流成功"

            205 -> streamTypeStr =
                "重试拉流失败"

            206 -> streamTypeStr =
                "拉流结束"
        }
        // Only publish results change the engine's publish flag; pull events in the 200 range are
        // just logged.
        when (stateCode) {
            101, 104 -> rtcEngine.enablePublish()
            102, 105, 106 -> rtcEngine.disablePublish()
        }
        LogEx.error("ZegoEventHandler ${"即构streamEvent $streamTypeStr"}")
    }

    override fun onStreamExtraInfoUpdated(
        p0: Array<out ZegoStreamInfo>?,
        p1: String?
    ) {
    }

    override fun onStreamUpdated(
        type: Int,
        listStream: Array<ZegoStreamInfo>, roomID: String
    ) {
        // Type 2001 adds streams and 2002 removes them; any other type is logged and ignored.
        if (2001 == type) {
            rtcEngine.onStreamsAdded(listStream)
        } else if (2002 == type) {
            val uids =
                ArrayList<Long>(listStream.size)
            for (stream: ZegoStreamInfo in listStream) {
                val streamId = stream.streamID
                // Assumes stream ids start with the numeric uid before the first hyphen, e.g.
                // 123-cam gives 123; a stream with a non-numeric prefix is left out.
                val uid =
                    Regex("-").split(streamId, 0)[0].toLongOrNull() ?: continue
                uids.add(uid)
            }
            val param = Param()
            param.put("uids", uids)
            reportEvent("streamDeleted", param, 8113)
            // The whole list is stopped, including streams whose id gave no numeric uid and so
            // were left out of the report.
            rtcEngine.stopRemoteStreams(listStream)
            LogEx.error("on user offline, uids : $uids")
        } else {
            LogEx.info("unexcepted type : $type")
        }
    }

    override fun onTempBroken(errorCode: Int, roomId: String?) {
        reportEvent("tempBroken", errorCode, 8105)
    }

    override fun onTokenWillExpired(p0: String?, p1: Int) {
    }

    override fun onVideoBackendTypeChanged(p0: Int) {
    }

    companion object {
        /**
         * Engine error code reported for the three login failure codes in onLoginCompletion.
         */
        private const val RTC_ERROR_NO_PERMISSION_OR_TIMEOUT = 70000
    }
}
