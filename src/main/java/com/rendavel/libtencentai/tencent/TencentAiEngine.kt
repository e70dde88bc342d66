/*
 * Runs an audio-only TRTC session behind IRtcEngine. obtainCloud lazily creates one shared
 * TRTCCloud and registers the TencentRtcListener, which relays SDK callbacks to the listener given
 * through setListener. The constructor tunes denoise, gain and volume and starts microphone
 * capture, so capture is running before any room is entered. Entering the room and tearing down
 * run on background coroutines, while mute toggles and command sends run on the caller's thread.
 */
package com.rendavel.libtencentai.tencent

import android.content.Context
import android.text.TextUtils
import com.rendavel.libtencentai.interfaces.IRtcEngine
import com.rendavel.libtencentai.interfaces.IRtcEngineListener
import com.rendavel.libtencentai.model.RtcEngineParams
import com.tencent.liteav.device.TXDeviceManager
import com.tencent.trtc.TRTCCloud
import com.tencent.trtc.TRTCCloudDef
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.ContextUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TencentAiEngine(private val context: Context) : IRtcEngine {

    /**
     * Shared SDK instance, null until obtainCloud first runs.
     */
    private var cloud: TRTCCloud? = null

    private val rtcListener = TencentRtcListener()

    // 本地音频是否静音
    private var localAudioMuted = false

    // 远端音频是否静音
    private var remoteAudioMuted = false

    /**
     * Creates the shared instance on first use and attaches rtcListener only at that point, so
     * later calls reuse it without adding the listener again.
     */
    private fun obtainCloud(): TRTCCloud? {
        if (cloud == null) {
            cloud = TRTCCloud.sharedInstance(context.applicationContext)
            cloud?.addListener(rtcListener)
        }
        return cloud
    }

    /**
     * The experimental JSON settings go in before startLocalAudio, so capture starts with them in
     * place; the first obtainCloud call here creates the instance.
     */
    init {
        //降噪能力
        // 开启AI降噪
        val jsonString = """
            {"api":"enableAIDenoise","params":{"enable":true}}
        """.trimIndent()
        obtainCloud()?.callExperimentalAPI(jsonString)

        // 设置ANS降噪版本
        val sjsonString = """{"api":"setPrivateConfig","params":{"configs":[{"key":"Liteav.Audio.common.ans.version","default":"0","value":"4"}]}}"""
        obtainCloud()?.callExperimentalAPI(sjsonString)

        // 强制使用软件降噪优化
        val mrsjsonString = """{"api":"setPrivateConfig","params":{"configs":[{"key":"Liteav.Audio.common.disable.microphone.snr.selection","default":"0","value":"1"}]}}"""
        obtainCloud()?.callExperimentalAPI(mrsjsonString)

        // 调整AI降噪近场阈值
        val vjsonString = """{"api":"setPrivateConfig","params":{"configs":[{"key":"Liteav.Audio.common.ains.near.field.threshold","default":"50","value":"10"}]}}"""
        obtainCloud()?.callExperimentalAPI(vjsonString)

        // 设置AI降噪风格
        val jsonStyle = """
   {"api":"setAudioAINSStyle","params":{"style":4}}
""".trimIndent()
        obtainCloud()?.callExperimentalAPI(jsonStyle)

        // 关闭音频自动增益控制
        val agcStr = """
   {"api":"enableAudioAGC","params":{"enable":0}}
""".trimIndent()
        obtainCloud()?.callExperimentalAPI(agcStr)

        // 设置本地静音模式
        val muteStr = """
   {"api":"setLocalAudioMuteMode","params":{"mode":0}}
""".trimIndent()
        obtainCloud()?.callExperimentalAPI(muteStr)

        // 使用媒体音量
        obtainCloud()?.deviceManager?.setSystemVolumeType(TXDeviceManager.TXSystemVolumeType.TXSystemVolumeTypeMedia)

        //设置播放音量
        obtainCloud()?.setAudioPlayoutVolume(150)

        // 开启本地音频采集
        obtainCloud()?.startLocalAudio(1)

        //开启音频能量值数据
        val trtcAudioVolumeEvaluateParams = TRTCCloudDef.TRTCAudioVolumeEvaluateParams()
        obtainCloud()?.enableAudioVolumeEvaluation(true, trtcAudioVolumeEvaluateParams)

    }

    override fun setListener(listener: IRtcEngineListener?) {
        rtcListener.setListener(listener)
    }

    /**
     * Returns at once, because enterRoom runs on a Default-dispatcher coroutine in the audio call
     * scene; the outcome comes back through rtcListener callbacks such as onEnterRoom.
     */
    override fun initEngine(params: RtcEngineParams) {
        CoroutineScope(Dispatchers.Default).launch {
            // 设置参数
            val trtcParams = TRTCCloudDef.TRTCParams()
            trtcParams.sdkAppId = params.sdkAppId
            obtainCloud()?.enterRoom(trtcParams.apply {
                strRoomId = params.roomId
                userId = params.userId
                userSig = params.userSig
            }, TRTCCloudDef.TRTC_APP_SCENE_AUDIOCALL)

        }
    }

    /**
     * Null or empty messages are skipped; otherwise the string's UTF-8 bytes go out with the
     * reliable and ordered flags both off.
     */
    override fun sendCustomCommand(cmdId: Int, message: String?) {
        if (!TextUtils.isEmpty(message)){
            obtainCloud()?.sendCustomCmdMsg(cmdId,message!!.toByteArray(),false,false)
        }
    }

    /**
     * Tears the session down on a background coroutine in a fixed order: stop capture, leave the
     * room, then destroy the shared instance.
     */
    override fun startPreview() {
        CoroutineScope(Dispatchers.Default).launch {
            obtainCloud()?.stopLocalAudio()
            obtainCloud()?.exitRoom()
            TRTCCloud.destroySharedInstance()
        }
    }

    /**
     * Mutes playback of the given remote user and records true in remoteAudioMuted; setRoomId
     * reverses it.
     */
    override fun joinRoom(uid:String) {
        remoteAudioMuted = true
        obtainCloud()?.muteRemoteAudio(uid, remoteAudioMuted)
    }

    /**
     * Unmutes the local stream and records false in localAudioMuted; startRecording does the
     * opposite.
     */
    override fun leaveRoom() {
        localAudioMuted = false
        obtainCloud()?.muteLocalAudio(localAudioMuted)
    }

    /**
     * Sends one JSON message of type 20001 on command id 2, reliable and ordered, and sends
     * nothing when receiverId is null or empty. Example: sender "a" and receiver "b" give
     * {"type":20001,"sender":"a","receiver":["b"],"payload":{"id":device id,"timestamp":current
     * ms}}.
     */
    override fun sendMessage(localUserId: String, receiverId: String?) {
        if (!TextUtils.isEmpty(receiverId)) {
            obtainCloud()?.also {
                val dataJson = org.json.JSONObject().apply {
                    put("type", 20001)
                    put("sender", localUserId)
                    put("receiver", org.json.JSONArray().apply {
                        put(receiverId)
                    })
                    put("payload", org.json.JSONObject().apply {
                        put("id", AndroidPlatformUtil.getDeviceId(ContextUtil.getAppContext()))
                        put("timestamp", System.currentTimeMillis())
                    })
                }
                val bytes = dataJson.toString().toByteArray()
                it.sendCustomCmdMsg(2,bytes,true,true)
            }
        }
    }

    /**
     * Mutes the local stream and records true in localAudioMuted.
     */
    override fun startRecording() {
        localAudioMuted = true
        obtainCloud()?.muteLocalAudio(localAudioMuted)

    }

    /**
     * Unmutes playback of the given remote user.
     */
    override fun setRoomId(uid:String) {
        remoteAudioMuted = false
        obtainCloud()?.muteRemoteAudio(uid, remoteAudioMuted)
    }


}
