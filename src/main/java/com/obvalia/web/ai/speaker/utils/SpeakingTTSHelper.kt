/*
 * Keeps one StreamTTS per stream id and plays 16 kHz mono 16-bit PCM on a dedicated HandlerThread.
 * The public methods are synchronized and only update the stream map or post messages; the handler
 * thread alone touches the AudioTrack, creating it on the first chunk, flushing it on stop and
 * releasing it on end. queueTextToSpeaker and stopSpeaker ignore ids that startSpeaker has not
 * created.
 */
package com.obvalia.web.ai.speaker.utils

import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import android.os.Handler
import android.os.HandlerThread
import android.os.Message

class SpeakingTTSHelper {

    companion object {
        /**
         * Message codes for the PCM handler: a data chunk to write, final teardown of the
         * AudioTrack, and a flush that keeps the track playing.
         */
        private const val PCM_PLAY_DATA = 4
        private const val PCM_END = 5
        private const val PCM_PLAY_STOP = 6
    }

    /**
     * Only read or changed inside synchronized methods; the handler thread never touches it.
     */
    private val ttsMap: HashMap<String, StreamTTS> = LinkedHashMap()

    private var pcmHandler: Handler? = null
    /**
     * Used only on the handler thread, so it needs no lock.
     */
    private var audioTrack: AudioTrack? = null
    private var audioTrackBufferSize: Int = 0
    private var pcmHandlerThread: HandlerThread? = null

    /**
     * An existing stream with the same id is muted and removed first, so the map holds at most one
     * stream per id.
     */
    private fun createAnsStreamTTS(
        id: String,
    ): StreamTTS {
        ttsMap[id]?.let {
            it.mute()
            ttsMap.remove(id)
        }
        val tts = StreamTTS(
            id,
            this
        )
        ttsMap[id] = tts
        return tts
    }

    private fun initPcmHandler() {
        // Idempotent: the thread and handler are built once and reused by every later message.
        if (pcmHandlerThread != null) {
            return
        }
        pcmHandlerThread = HandlerThread("pcm handler ${System.currentTimeMillis()}")
        pcmHandlerThread!!.start()
        val looper = pcmHandlerThread!!.looper
        pcmHandler = object : Handler(looper) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                try {
                    when (msg.what) {
                        PCM_PLAY_DATA -> {
                            try {
                                // Created lazily on the first chunk, and again after PCM_END
                                // released it, using the minimum buffer size for 16000 Hz mono
                                // 16-bit.
                                if (audioTrack == null) {
                                    audioTrackBufferSize =
                                        AudioTrack.getMinBufferSize(
                                            16000,
                                            AudioFormat.CHANNEL_OUT_MONO,
                                            AudioFormat.ENCODING_PCM_16BIT
                                        )
                                    audioTrack = AudioTrack(
                                        AudioManager.STREAM_MUSIC,
                                        16000,
                                        AudioFormat.CHANNEL_OUT_MONO,
                                        AudioFormat.ENCODING_PCM_16BIT,
                                        audioTrackBufferSize,
                                        AudioTrack.MODE_STREAM
                                    )
                                    audioTrack?.play()
                                }
                                val data = msg.obj as ByteArray
                                // Empty chunks are skipped; in stream mode write blocks this
                                // thread until the track has room.
                                if (data.isNotEmpty()) {
                                    audioTrack?.let {
                                        it.write(data, 0, data.size)
                                    }
                                }

                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }

                        PCM_END -> {
                            // Pending data chunks are dropped so nothing is written to a released
                            // track.
                            removeMessages(PCM_PLAY_DATA)
                            audioTrack?.stop()
                            audioTrack?.release()
                            audioTrack = null
                        }

                        PCM_PLAY_STOP -> {
                            removeMessages(PCM_PLAY_DATA)
                            audioTrack?.let {
                                // pause and flush discard buffered audio, and play resumes so the
                                // next chunk is heard without rebuilding the track.
                                it.pause()
                                it.flush()
                                it.play()
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    @Synchronized
    private fun stopPcm() {
        initPcmHandler()
        val message = Message.obtain()
        message.what = PCM_PLAY_STOP
        // Sent to the front so the stop runs before already queued chunks, which its
        // removeMessages then discards.
        pcmHandler?.sendMessageAtFrontOfQueue(message)
    }

    @Synchronized
    fun destroy() {
        if (pcmHandlerThread != null) {
            try {
                val message = Message.obtain()
                message.what = PCM_END
                // Front of queue so PCM_END runs before pending chunks and clears them; quitSafely
                // still lets messages already due run before the looper stops.
                pcmHandler!!.sendMessageAtFrontOfQueue(message)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            pcmHandlerThread!!.quitSafely()
        }
        for (en in ttsMap.entries) {
            en.value.mute()
        }
        ttsMap.clear()
    }

    @Synchronized
    fun muteSpeaker(id: String) {
        val tts = ttsMap[id]
        tts?.mute()
        // PCM is stopped even when no stream exists for the id.
        stopPcm()
    }

    @Synchronized
    fun playPcmData(pcmData: ByteArray?) {
        try {
            initPcmHandler()
            val message = Message.obtain()
            message.what = PCM_PLAY_DATA
            message.obj = pcmData
            // Appended to the end, so chunks play in arrival order.
            pcmHandler!!.sendMessage(message)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    @Synchronized
    fun queueTextToSpeaker(
        id: String,
        text: String,
        scene: String
    ) {
        val tts = ttsMap[id]
        if (tts != null) {
            // false marks ordinary text; stopSpeaker sends the final empty text with true.
            tts.speakText(text, scene, false)
        }
    }

    @Synchronized
    fun startSpeaker(
        id: String
    ) {
        // Every stream is muted and forgotten, not only one with this id, so one stream plays at a
        // time.
        for (en in ttsMap.entries) {
            en.value.mute()
        }
        ttsMap.clear()
        stopPcm()
        createAnsStreamTTS(id)
    }

    @Synchronized
    fun stopSpeaker(
        id: String,
        callback: (
            id: String,
            url: String
        ) -> Unit
    ) {
        val tts = ttsMap[id]
        if (tts != null) {
            // The callback is attached before the final speakText so it is in place when the
            // stream finishes.
            tts.stopSpeakCallback = callback
            tts.speakText("", "", true)
        }
    }
}
