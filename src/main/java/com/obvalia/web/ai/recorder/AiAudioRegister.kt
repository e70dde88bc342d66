/*
 * Exposes three web-bridge handlers under the "audio" name that start, stop and cancel microphone
 * recording and return speech-recognition results to the page. Each call to registerAudioHandler
 * opens a new session in sessionGate. It moves this lifecycle observer to the new owner and resets
 * the recorder, the pending callback and the request params. Every handler and async callback
 * checks its captured session id, so work from an older registration is dropped. Start stores the
 * params and, once permission is granted, starts the recorder; stop stores the callback that the
 * recorder listener later takes to deliver the upload-and-ASR result or a failure.
 */
package com.obvalia.web.ai.recorder

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import cn.cydevex.util.ContextUtil
import com.rendavel.web.IWebBridge
import com.rendavel.web.bridge.Error
import com.rendavel.web.callback.Callback
import com.obvalia.baselogic.utils.permission.PermissionUtil
import com.obvalia.log.Param
import com.obvalia.web.R
import com.obvalia.web.ai.OwnerSessionGate
import com.obvalia.web.ai.recorder.interfaces.RecordeListener
import com.obvalia.web.ai.recorder.utils.VoiceRecorderHelper
import org.json.JSONObject

/**
 * web和原生拓展AI语音输入能力（需对接后端服务）
 */
@SuppressLint("StaticFieldLeak")
object AiAudioRegister : LifecycleEventObserver {
    /**
     * Used both as the bridge handler namespace and as the domain of every Error sent back.
     */
    private const val audio = "audio"
    private var mVoiceRecorderHelper: VoiceRecorderHelper? = null
    private val sessionGate = OwnerSessionGate<LifecycleOwner>()
    /**
     * Holds at most one callback waiting for the recording's final outcome; take empties it, so
     * each outcome reaches one callback once.
     */
    private val audioRecordCallbackGate = RecorderTerminalCallbackGate<Callback>()
    /**
     * Params from the latest start call; onRecordSuccess treats an empty Param as "no active
     * request".
     */
    private var audioRequestParams: Param = Param()

    /**录音失败，回调错误信息
     */
    private fun onRecordFailed(sessionId: Long, errorCode: Int, msg: String) {
        // Recorder failures from an older session are ignored, and the recorder's errorCode is not
        // forwarded: the page always gets code 4 with the message.
        sessionGate.runIfCurrent(sessionId) {
            val callback = audioRecordCallbackGate.take()
            callback?.fail(
                Error(audio, msg, 4),
            )
        }
    }

    /**录音识别结束，获得asr结果
     */
    private fun onRecordSuccess(sessionId: Long, filePath: String, duration: Long) {
        sessionGate.runIfCurrent(sessionId) {
            // Success is dropped when no params were stored or nobody waits, for example after
            // cancel cleared the gate; the recorded file is then not uploaded.
            if (audioRequestParams.getValues().isEmpty() || !audioRecordCallbackGate.hasCallback()) {
                return@runIfCurrent
            }

            // Only onlyAsr == 1 is handled; any other value, or a missing one, fails the waiting
            // callback with code 1212.
            if (audioRequestParams.getInt("onlyAsr") == 1) {
                OssHelper.audioAsr(filePath) { asrSuccess, cdnUrl, text ->
                    sessionGate.runIfCurrent(sessionId) {
                        if (asrSuccess) {
                            val callback = audioRecordCallbackGate.take()
                            if (callback != null) {
                                val param = Param()
                                val fileObj = JSONObject()
                                fileObj.put("cdnUrl", cdnUrl)
                                fileObj.put("text", text)
                                // The page receives one string field, for example params =
                                // {"cdnUrl":"<url>","text":"<recognized text>"}.
                                param.put("params", fileObj.toString())
                                callback.succeed(param)
                            }
                        } else {
                            val callback = audioRecordCallbackGate.take()
                            // On failure OssHelper puts its error message in the text slot, so it
                            // becomes the Error message here.
                            callback?.fail(Error(audio, text, 1212))
                        }
                    }
                }
            } else {
                val callback = audioRecordCallbackGate.take()
                callback?.fail(Error(audio, "参数错误，需要 onlyAsr = 1", 1212))
            }
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // Events from any owner other than the current session's owner are ignored.
        if (!sessionGate.isCurrentOwner(source)) {
            return
        }
        val sessionId = sessionGate.currentSessionId() ?: return
        when (event) {
            Lifecycle.Event.ON_PAUSE -> {
                sessionGate.runIfCurrent(sessionId) {
                    // The recording is cancelled and the pending callback is failed with code 7,
                    // so the page is not left waiting.
                    mVoiceRecorderHelper?.cancelRecord()
                    val callback = audioRecordCallbackGate.take()
                    callback?.fail(Error(audio, "录音被取消", 7))
                }
            }

            Lifecycle.Event.ON_DESTROY -> {
                // Destroy ends the session the same way an explicit releaseSession call does.
                releaseSession(sessionId)
            }

            else -> {
            }
        }
    }

    /**
     * Binds the session id into the listener, so results from a recorder created for an older
     * session are filtered out by runIfCurrent.
     */
    private fun recorderListener(sessionId: Long): RecordeListener {
        return object : RecordeListener {
            override fun onRecordStart() {}

            override fun onRecordFailed(errorCode: Int, msg: String) {
                onRecordFailed(sessionId, errorCode, msg)
            }

            override fun onRecordSuccess(filePath: String, duration: Long) {
                onRecordSuccess(sessionId, filePath, duration)
            }
        }
    }

    private fun releaseRecorderResources() {
        // The helper is released and nulled so the next start creates a new one bound to the new
        // session's listener.
        mVoiceRecorderHelper?.release()
        mVoiceRecorderHelper = null
        // A pending callback is discarded here without being notified.
        audioRecordCallbackGate.clear()
        audioRequestParams = Param()
    }

    /**注册语音录入方法
     */
    @Synchronized
    fun registerAudioHandler(
        context: Context,
        webBridge: IWebBridge,
        owner: LifecycleOwner?,
    ): Long {
        val transition = sessionGate.open(owner)
        // The observer is detached from the previous owner before being attached to the new one.
        transition.previousOwner?.lifecycle?.removeObserver(this)
        // Runs even if the previous session is still recording; its pending callback is dropped
        // silently.
        releaseRecorderResources()
        transition.owner?.lifecycle?.addObserver(this)
        val sessionId = transition.sessionId
        webBridge.registerHandler(
            audio,
            "startRecord_audioToText",
        )
        { param, callback ->
            //开始录音，识别音频
            val activity = ContextUtil.getActivity(context)
            // Calls that arrive after a newer registration or a release fail with "Session
            // expired".
            val registered = sessionGate.isCurrent(sessionId)
            when {
                !registered -> {
                    callback.fail(Error(audio, "Session expired", 0))
                    false
                }

                param == null -> {
                    callback.fail(Error(audio, "Param err", 0))
                    false
                }

                activity == null -> {
                    callback.fail(Error(audio, "Activity err", 0))
                    false
                }

                else -> {
                    val openedSessionRan = sessionGate.runIfCurrent(sessionId) {
                        // Params are stored before the permission result arrives, so a denied
                        // request still leaves them set.
                        audioRequestParams = param
                        val permissions = arrayOf(
                            PermissionUtil.audioPermission,
                        )
                        PermissionUtil.requestPermission(
                            activity,
                            permissions,
                            emptyMap(),
                        ) { granted ->
                            sessionGate.runIfCurrent(sessionId) {
                                if (granted) {
                                    // Within one session the helper is reused across starts and
                                    // created lazily.
                                    if (mVoiceRecorderHelper == null) {
                                        mVoiceRecorderHelper = VoiceRecorderHelper(
                                            context,
                                            recorderListener(sessionId),
                                        )
                                    }
                                    mVoiceRecorderHelper?.startRecorder()
                                    // The start callback becomes the terminal callback until stop
                                    // replaces it, so a recorder failure before stop is reported
                                    // to it.
                                    audioRecordCallbackGate.replace(callback)
                                    callback.succeed(Param())

                                } else {
                                    callback.fail(
                                        Error(
                                            audio, "麦克风权限未开启，请在手机设置开启",
                                            5,
                                        ),
                                    )
                                }
                            }
                        }
                    }
                    // runIfCurrent's Boolean is treated as whether the block ran; when it did not,
                    // the page gets "Session expired".
                    if (!openedSessionRan) {
                        callback.fail(Error(audio, "Session expired", 0))
                    }
                    // This Boolean is returned to the bridge as the handler's result.
                    openedSessionRan
                }
            }
        }
        webBridge.registerHandler(
            audio, "stopRecord_audioToText"
        )
        { _, callback ->
            //结束录音
            val stoppedSessionRan = sessionGate.runIfCurrent(sessionId) {
                // The stop callback becomes the one that later receives the success result or
                // failure from the recorder listener.
                audioRecordCallbackGate.replace(callback)
                val recorderHelper = mVoiceRecorderHelper
                // With no recorder created yet (stop before any granted start), the just-stored
                // callback is taken and failed at once.
                if (recorderHelper == null) {
                    audioRecordCallbackGate.take()
                        ?.fail(Error(audio, context.getString(R.string.record_has_not_start), 4))
                } else {
                    recorderHelper.stopRecord()
                }
            }
            if (!stoppedSessionRan) {
                callback.fail(Error(audio, "Session expired", 0))
            }
            stoppedSessionRan
        }
        
        webBridge.registerHandler(
            audio, "cancelRecord_audioToText"
        )
        { _, callback ->
            //取消录音
            val cancelledSessionRan = sessionGate.runIfCurrent(sessionId) {
                // The gate is cleared before cancelling, so any late result from the recorder
                // finds no callback and is dropped.
                audioRecordCallbackGate.clear()
                mVoiceRecorderHelper?.cancelRecord()
                callback.succeed(Param())
            }
            if (!cancelledSessionRan) {
                callback.fail(Error(audio, "Session expired", 0))
            }
            cancelledSessionRan
        }
        return sessionId
    }

    @Synchronized
    fun releaseSession(sessionId: Long): Boolean {
        // A stale or unknown id leaves the current session untouched and returns false.
        val transition = sessionGate.close(sessionId)
        if (!transition.closed) {
            return false
        }

        transition.owner?.lifecycle?.removeObserver(this)
        releaseRecorderResources()
        return true
    }
}
