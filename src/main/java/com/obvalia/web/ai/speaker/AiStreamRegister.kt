/*
 * Exposes streaming text-to-speech to web code as four bridge handlers under the "audio" module,
 * and ties their lifetime to a session opened on an OwnerSessionGate. registerStreamHandler opens
 * a new session, moves this observer from the previous lifecycle owner to the new one, drops the
 * old helper, and registers handlers that each capture the new session id. Every handler checks
 * the session, then param, then activity, and does its work inside runIfCurrent, so a handler from
 * a replaced session answers "Session expired" instead of touching the shared helper. The single
 * SpeakingTTSHelper is created lazily by whichever handler runs first and is destroyed by
 * releaseSession, which onStateChanged also calls when the current owner is destroyed.
 */
package com.obvalia.web.ai.speaker

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import cn.cydevex.util.ContextUtil
import com.rendavel.web.IWebBridge
import com.rendavel.web.bridge.Error
import com.obvalia.log.Param
import com.obvalia.web.ai.OwnerSessionGate
import com.obvalia.web.ai.speaker.utils.SpeakingTTSHelper

object AiStreamRegister : LifecycleEventObserver {

    /**
     * Bridge module name shared by all four handlers and by every Error they report.
     */
    private const val audio = "audio"

    /**
     * Shared across sessions; reset to null whenever a session is replaced or released, so the
     * next handler builds a fresh instance instead of reusing a destroyed one.
     */
    private var speakingTTSHelper: SpeakingTTSHelper? = null
    /**
     * Tracks which session and owner are current; each handler closure captures the session id it
     * was registered with and compares it against this gate on every call.
     */
    private val sessionGate = OwnerSessionGate<LifecycleOwner>()

    private fun releaseStreamResources() {
        speakingTTSHelper?.destroy()
        speakingTTSHelper = null
    }

    /**
     * Synchronized on the object so this and releaseSession cannot interleave their gate
     * transitions and observer moves; the returned id is what the caller later passes to
     * releaseSession.
     */
    @Synchronized
    fun registerStreamHandler(
        context: Context,
        webBridge: IWebBridge,
        owner: LifecycleOwner?
    ): Long {
        // owner may be null, in which case the null-safe calls below skip observer registration
        // and only an explicit releaseSession ends the session.
        val transition = sessionGate.open(owner)
        // Detaching from the previous owner first means its later ON_DESTROY no longer reaches
        // onStateChanged.
        transition.previousOwner?.lifecycle?.removeObserver(this)
        // The previous session's helper is torn down before the new handlers exist, so the new
        // session starts with no streams.
        releaseStreamResources()
        transition.owner?.lifecycle?.addObserver(this)

        val sessionId = transition.sessionId
        //开始新的流式播放
        webBridge.registerHandler(audio, "streamPlayStart") { param, callback ->

            val activity = ContextUtil.getActivity(context)

            // This early check runs outside runIfCurrent; the session can still be closed before
            // the work runs, which is why the runIfCurrent result is checked again below.
            if (!sessionGate.isCurrent(sessionId)) {
                callback.fail(Error(audio, "Session expired", 0))
                return@registerHandler false
            }

            if (param == null) {
                callback.fail(Error(audio, "Param err", 0))
                return@registerHandler false
            }

            if (activity == null) {
                callback.fail(Error(audio, "Activity err", 0))
                return@registerHandler false
            }
            // The block runs only while the session is still current, and the Boolean result tells
            // the handler whether it did.
            val accepted = sessionGate.runIfCurrent(sessionId) {
                if (speakingTTSHelper == null) {
                    speakingTTSHelper = SpeakingTTSHelper()
                }
                // startSpeaker discards every existing stream, not just this id, before creating
                // one for it.
                speakingTTSHelper?.startSpeaker(param.getString("id"))
                callback.succeed(Param())
            }
            if (!accepted) {
                callback.fail(Error(audio, "Session expired", 0))
            }
            // The handler returns true only when the work was accepted for the current session.
            accepted
        }


        //追加待合成的文本
        webBridge.registerHandler(audio, "streamPlayText") { param, callback ->

            val activity = ContextUtil.getActivity(context)

            if (!sessionGate.isCurrent(sessionId)) {
                callback.fail(Error(audio, "Session expired", 0))
                return@registerHandler false
            }

            if (param == null) {
                callback.fail(Error(audio, "Param err", 0))
                return@registerHandler false
            }

            if (activity == null) {
                callback.fail(Error(audio, "Activity err", 0))
                return@registerHandler false
            }
            val accepted = sessionGate.runIfCurrent(sessionId) {
                if (speakingTTSHelper == null) {
                    speakingTTSHelper = SpeakingTTSHelper()
                }
                // Text is queued only if streamPlayStart already created a stream for this id;
                // otherwise it is dropped while the callback still succeeds. A missing scene
                // becomes "".
                speakingTTSHelper?.queueTextToSpeaker(
                    param.getString("id"),
                    param.getString("text"),
                    param.getString("scene", "")
                )
                callback.succeed(Param())
            }
            if (!accepted) {
                callback.fail(Error(audio, "Session expired", 0))
            }
            accepted
        }
        //强制停止合成
        webBridge.registerHandler(audio, "streamPlayMute") { param, callback ->

            val activity = ContextUtil.getActivity(context)

            if (!sessionGate.isCurrent(sessionId)) {
                callback.fail(Error(audio, "Session expired", 0))
                return@registerHandler false
            }

            if (param == null) {
                callback.fail(Error(audio, "Param err", 0))
                return@registerHandler false
            }

            if (activity == null) {
                callback.fail(Error(audio, "Activity err", 0))
                return@registerHandler false
            }
            val accepted = sessionGate.runIfCurrent(sessionId) {
                if (speakingTTSHelper == null) {
                    speakingTTSHelper = SpeakingTTSHelper()
                }
                // muteSpeaker also flushes queued PCM even when no stream exists for the id.
                speakingTTSHelper?.muteSpeaker(param.getString("id"))
                callback.succeed(Param())
            }
            if (!accepted) {
                callback.fail(Error(audio, "Session expired", 0))
            }
            accepted
        }

        //停止后优雅的合成所有未合成部分
        webBridge.registerHandler(audio, "streamPlayStop") { param, callback ->

            val activity = ContextUtil.getActivity(context)

            if (!sessionGate.isCurrent(sessionId)) {
                callback.fail(Error(audio, "Session expired", 0))
                return@registerHandler false
            }

            if (param == null) {
                callback.fail(Error(audio, "Param err", 0))
                return@registerHandler false
            }

            if (activity == null) {
                callback.fail(Error(audio, "Activity err", 0))
                return@registerHandler false
            }
            val accepted = sessionGate.runIfCurrent(sessionId) {
                if (speakingTTSHelper == null) {
                    speakingTTSHelper = SpeakingTTSHelper()
                }
                // The callback is not answered here; it is stored on the stream and answered later
                // with the url. The inner runIfCurrent drops a result that arrives after the
                // session was replaced or released, leaving the callback unanswered, and an
                // unknown id never answers it either.
                speakingTTSHelper?.stopSpeaker(param.getString("id")) { _, url ->
                    sessionGate.runIfCurrent(sessionId) {
                        val result = Param()
                        result.put("url", url)
                        callback.succeed(result)
                    }
                }
            }
            if (!accepted) {
                callback.fail(Error(audio, "Session expired", 0))
            }
            accepted
        }
        return sessionId
    }

    @Synchronized
    fun releaseSession(sessionId: Long): Boolean {
        // When the id is not current (already released or replaced), nothing is torn down, because
        // the helper then belongs to a newer session.
        val closed = sessionGate.close(sessionId)
        if (!closed.closed) {
            return false
        }
        closed.owner?.lifecycle?.removeObserver(this)
        releaseStreamResources()
        return true
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (sessionGate.isCurrentOwner(source)) {
            when (event) {
                Lifecycle.Event.ON_DESTROY -> {
                    // Goes through releaseSession so destruction of the owner uses the same
                    // teardown path as an explicit release.
                    sessionGate.currentSessionId()?.let { releaseSession(it) }
                }

                else -> {}
            }
        }
    }

}
