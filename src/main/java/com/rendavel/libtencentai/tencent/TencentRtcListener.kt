/*
 * Adapts TRTC SDK callbacks to IRtcEngineListener and forwards each one to the single listener set
 * through setListener; when no listener is set, callbacks are dropped. Exit reasons are clamped to
 * the code ranges of the exit-reason annotations. Custom command bytes are parsed as JSON into
 * CustomMessage objects.
 */
package com.rendavel.libtencentai.tencent

import android.os.Bundle
import com.rendavel.libtencentai.interfaces.IRtcEngineListener
import com.rendavel.libtencentai.model.CustomMessage
import com.tencent.trtc.TRTCCloudDef
import com.tencent.trtc.TRTCCloudListener
import java.util.ArrayList

class TencentRtcListener: TRTCCloudListener() {

    private var listener: IRtcEngineListener? = null

    fun setListener(listener: IRtcEngineListener?) {
        this.listener = listener
    }

    //1.onSendFirstLocalAudioFrame local send user audio, callback connected
    override fun onSendFirstLocalAudioFrame() {
        this.listener?.onConnected()
    }

    //2.onFirstAudioFrame remote join
    override fun onFirstAudioFrame(userId: String?) {
        this.listener?.onUserJoined(userId)
    }

    //3. remote user enter / leave room
    override fun onRemoteUserEnterRoom(userId: String?) {
        this.listener?.onUserLeft(userId)
    }

    override fun onRemoteUserLeaveRoom(userId: String?, reason: Int) {
        // Reasons 0 to 3 pass through and any other becomes -1, matching RemoteExitRoomReason; for
        // example, reason 7 is sent as -1.
        this.listener?.onUserStateChanged(userId, if (reason < 0|| reason >= 4) -1 else  reason)
    }

    //4. local enter / exit room
    override fun onEnterRoom(elapsed: Long) {
        // The elapsed join time is passed to onEnterRoom.
        this.listener?.onEnterRoom(elapsed)
    }

    override fun onExitRoom(reason: Int) {
        // Reasons 0 to 2 pass through and any other becomes -1, matching LocalExitRoomReason.
        this.listener?.onError(if (reason < 0||reason >= 3) -1 else  reason)
    }

    override fun onError(errCode: Int, errMsg: String?, extraInfo: Bundle?) {
        this.listener?.onEvent(errCode, errMsg, extraInfo)
    }

    /**
     * Quality reports are received here but not forwarded.
     */
    override fun onNetworkQuality(trtcQuality: TRTCCloudDef.TRTCQuality?, arrayList: ArrayList<TRTCCloudDef.TRTCQuality>?) {
        //网络质量
    }

    /**
     * A message that is not JSON is dropped. Missing fields default to 0, empty or false.
     */
    override fun onRecvCustomCmdMsg(userId: String?, cmdID: Int, seq: Int, message: ByteArray?) {
        // Null or empty payloads are ignored. After a successful parse the raw bytes are forwarded
        // first. Type and timestamps are then read from the top level, and text, state and end
        // from payload. For example, {"type":3,"payload":{"text":"hi","end":true}} yields
        // CustomMessage(0, 0, "hi", 3, 0, true).
        if (message!=null && message.isNotEmpty()) {
            val codeString = String(message)
            val dataJson = try { org.json.JSONObject(codeString) } catch (e: org.json.JSONException) { return }
            val sender = dataJson.optString("sender")
            this.listener?.onMessageReceived(sender, cmdID, message)

            val startMs = dataJson.optLong("start_ms_ts")
            val endMs = dataJson.optLong("end_ms_ts")
            val payload = dataJson.optJSONObject("payload")
            val text = payload?.optString("text") ?: ""
            val type = dataJson.optInt("type")
            val end = payload?.optBoolean("end") ?: false
            val state = payload?.optInt("state") ?: 0
            this.listener?.onCustomMessage(sender, CustomMessage(startMs, endMs, text, type, state, end))
        }

    }

}
