/*
 * Receives Zego stream-playback callbacks and handles only four of them. Quality and state updates
 * become data-collection events sent through engine.options. First-video-frame and size-change
 * events go to engine.eventHandler, with a numeric uid taken from the stream ID. streamScales
 * links the two paths: onPlayQualityUpdate stores the latest width and height per stream ID, and
 * onRecvRemoteVideoFirstFrame reads them back. So a first frame that arrives before any quality
 * update for that exact ID is reported as 0 by 0. Every other override is empty.
 */
package com.rendavel.rtc.zego

import android.text.TextUtils
import com.obvalia.log.Param
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback2
import com.zego.zegoliveroom.entity.ZegoPlayStats
import com.zego.zegoliveroom.entity.ZegoPlayStreamQuality

class ZegoLivePlayCallback(private val engine: RTCEngineZego) :
    IZegoLivePlayerCallback2 {
    /**
     * Keyed by the full stream ID; within this class entries are only added or overwritten, on
     * each quality update.
     */
    private val streamScales = mutableMapOf<String, Scale>()

    /**
     * Wraps the subject under the event key and sends it with the source name "zego". Because of
     * the safe-call chain, nothing is sent if options or its dataCollectedCallback is null.
     */
    private fun reportEvent(event: String, subject: Any, errorCode: Int) {
        val param = Param().apply {
            put(event, subject)
        }
        engine.options?.dataCollectedCallback?.onDataCollected("zego", errorCode, param)
    }

    override fun onInviteJoinLiveRequest(requestSeq: Int, userId: String?, userName: String?, roomId: String?) {
    }

    override fun onPlayQualityUpdate(
        streamID: String,
        zegoStreamQuality: ZegoPlayStreamQuality
    ) {
        val param = Param().apply {
            put("fps", zegoStreamQuality.vnetFps)
            put("vdjFps", zegoStreamQuality.vdjFps)
            put("vdecFps", zegoStreamQuality.vdecFps)
            put("vrndFps", zegoStreamQuality.vrndFps)
            put("kbps", zegoStreamQuality.vkbps)
            put("afps", zegoStreamQuality.anetFps)
            put("adjFps", zegoStreamQuality.adjFps)
            put("adecFps", zegoStreamQuality.adecFps)
            put("arndFps", zegoStreamQuality.arndFps)
            put("akbps", zegoStreamQuality.akbps)
            put("audioBreakRate", zegoStreamQuality.audioBreakRate)
            put("videoBreakRate", zegoStreamQuality.videoBreakRate)
            put("rtt", zegoStreamQuality.rtt)
            put("pktLostRate", zegoStreamQuality.pktLostRate)
            put("quality", zegoStreamQuality.quality)
            put("delay", zegoStreamQuality.delay)
            put("isHardwareVdec", zegoStreamQuality.isHardwareVdec)
            put("width", zegoStreamQuality.width)
            put("height", zegoStreamQuality.height)
            // The uid is the text before the first dash and is kept as a String. For example,
            // "1001-live-" splits into ["1001","live",""]; the last non-empty index is 1, so the
            // first two segments are kept and "1001" is put. An ID with no dash gets no uid entry.
            if (!TextUtils.isEmpty(streamID) && streamID.contains("-")) {
                val segs = streamID.split("-".toRegex())
                // trailing empty segments are dropped before taking the first one
                val index =
                    segs.indexOfLast { it.isNotEmpty() }
                put("uid", (if (index < 0) listOf() else segs.take(index + 1))[0])
            }
        }
        // Cached before reporting so that a later first-frame callback for the same stream ID can
        // include its size.
        streamScales[streamID] = Scale(zegoStreamQuality.width, zegoStreamQuality.height)
        reportEvent("playQuality", param, 8110)
    }

    override fun onPlayStateUpdate(state: Int, streamId: String?) {
        val param = Param().apply {
            put("stateCode", state)
            put("streamID", streamId)
        }
        reportEvent("playState", param, 8109)
    }

    override fun onPlayStatsUpdate(stats: ZegoPlayStats?) {
    }

    override fun onPlaySwitched(stateCode: Int, streamId: String?) {
    }

    override fun onPlayVideoSuperResolutionUpdate(streamId: String?, state: Int, errorCode: Int) {
    }

    override fun onRecvEndJoinLiveCommand(userId: String?, userName: String?, roomId: String?) {
    }

    override fun onRecvRemoteAudioFirstFrame(streamId: String?) {
    }

    override fun onRecvRemoteVideoFirstFrame(streamID: String) {
        // Assumes the ID begins with a numeric uid before the first dash; any other prefix makes
        // the event be skipped.
        val uid = streamID.split("-".toRegex())[0].toLongOrNull() ?: return
        // The lookup needs the exact same stream ID string that the quality update used; otherwise
        // it falls back to 0 by 0.
        val scale = streamScales.getOrDefault(streamID, Scale(0, 0))
        engine.eventHandler.onRemoteVideoStarted(
            uid,
            scale.width,
            scale.height
        )
    }

    override fun onRemoteCameraStatusUpdate(streamId: String?, status: Int, reason: Int) {
    }

    override fun onRemoteMicStatusUpdate(streamId: String?, status: Int, reason: Int) {
    }

    override fun onRemoteSpeakerStatusUpdate(streamId: String?, status: Int, reason: Int) {
    }

    override fun onRenderRemoteVideoFirstFrame(streamId: String?) {
    }

    override fun onVideoDecoderError(codecId: Int, errorCode: Int, streamId: String?) {
    }

    override fun onVideoSizeChangedTo(streamID: String, width: Int, height: Int) {
        // Uses the same uid rule as the first-frame callback: "1001-live" reports uid 1001L, and a
        // non-numeric prefix such as "abc-1" drops the event.
        val uid = streamID.split("-".toRegex())[0].toLongOrNull() ?: return
        engine.eventHandler.onVideoSizeChanged(uid, width, height)
    }
}
