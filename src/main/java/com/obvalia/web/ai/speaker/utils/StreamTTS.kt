package com.obvalia.web.ai.speaker.utils

import android.media.AudioFormat
import android.media.AudioTrack
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.text.TextUtils
import android.util.Log
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.network.HttpEngine
import com.obvalia.network.HttpTask
import com.obvalia.network.tasks.UploadTask
import com.obvalia.utils.ContextUtil
import com.obvalia.utils.file.MediaFiles
import com.obvalia.utils.helper.AppHelper
import com.obvalia.utils.storage.AppStoragePaths
import com.obvalia.web.ai.utils.PcmToWavUtil
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream

/**
 * Turns text chunks into server-synthesized PCM speech, plays each chunk through speakerHelper in
 * buffer-sized packets, and appends all audio to a per-id PCM file. When the end marker arrives,
 * the file is converted to WAV and uploaded. All work runs serially on one HandlerThread, in the
 * order speakText was called. mute stops playback and queues teardown.
 */
class StreamTTS(val id:String, var speakerHelper: SpeakingTTSHelper? = null) {

    /**
     * Lock for isMute, which mute writes on the caller's thread and the handler thread reads.
     */
    private val syncObj = Any()

    private var isMute = false

    private fun isTTSMute(): Boolean {
        synchronized(syncObj) {
            return isMute
        }
    }

    /**
     * Called with this stream's id and the uploaded WAV's URL, but only when the upload succeeds.
     */
    var stopSpeakCallback: ((streamId: String, audioUrl: String)->Unit)? = null

    /**
     * Largest packet passed to playPcmData. It is set once in initTTSHandler.
     */
    private var audioTrackBufferSize = 0

    private var ttsHandlerThread: HandlerThread? = null
    private var ttsHandler: Handler? = null
    /**
     * Lazy, so the tts directory is created on first use. The id in the name keeps separate
     * streams apart. The WAV path is derived from this file by replacing "pcm" with "wav".
     */
    private val outFile by lazy {
        val dir = File(AppStoragePaths.dataDir, "tts/")
        if(!dir.exists()){
            dir.mkdirs()
        }
        File(dir, "stream_tts_$id.pcm")
    }

    companion object{
        const val AUDIO_SAMPLE_RATE = 16000
        const val AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT
        const val PCM_SCENE = "PCM_SCENE"
        const val PCM_IS_END = "PCM_IS_END"

        private const val MSG_TEXT = 1
        private const val MSG_DESTROY = 2
    }

    /**
     * Copies the file under dataDir when external storage is ready and isValidPath rejects the
     * path. For example, "/x/y/a.wav" becomes dataDir + "a.wav". If the copy fails or the
     * conditions don't hold, the original path is returned.
     */
    private fun copyFileToSandBox(path: String, mimeType: String): String{
        if (AppStoragePaths.isExternalStorageReady() && !AppStoragePaths.isValidPath(path)) {
            val newPath = AppStoragePaths.dataDir + path.substring(path.lastIndexOf("/")+1)
            if(MediaFiles.copyExternalMedia(ContextUtil.getAppContext(), path, newPath, mimeType)) {
                return newPath
            }
        }
        return path
    }

    /**
     * Maps the app type to the Scene sent with each TTS request. Any unlisted type falls back to
     * "ai_talk".
     */
    private fun getScene(src: Int): String{
        return when(src){
            3  ->  "palfishclass"
            12 ->  "shaoerenglish"
            35 ->  "palfishjunior"
            34 ->  "k12"
            23 ->  "singaporemath"
            else -> "ai_talk"
        }
    }

    /***********************   TTS相关   ******************************/

    private fun initTTSHandler() {
        // Creates the thread and handler only once per instance, on the first speakText call.
        if (ttsHandlerThread != null) {
            return
        }

        audioTrackBufferSize = AudioTrack.getMinBufferSize(AUDIO_SAMPLE_RATE,
            AudioFormat.CHANNEL_OUT_STEREO, AUDIO_ENCODING
        )
        ttsHandlerThread = HandlerThread("tts handler " + System.currentTimeMillis())

        ttsHandlerThread?.start()
        // Bound to the thread's looper, so messages are handled one at a time in queue order.
        ttsHandler = object : Handler(ttsHandlerThread!!.looper) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                try {
                    when (msg.what) {
                        MSG_TEXT -> {
                            val bundle = msg.data
                            // For the end marker, closes the PCM file and uploads it. Nothing is
                            // uploaded if no audio was ever written, because the stream is then
                            // still null.
                            if (bundle.getBoolean(PCM_IS_END)) {
                                fileOutputStream?.apply {
                                    flush()
                                    close()
                                    fileOutputStream = null
                                    uploadFile()
                                }
                                return
                            }

                            // Checked before the network request, so a muted chunk is never
                            // downloaded.
                            if (isTTSMute()) {
                                return
                            }
                            val startsss = System.currentTimeMillis()
                            val ttsStreamBytes =
                                text2TTS(msg.obj as String, bundle.getString(PCM_SCENE))
                            Log.i("zl", "==time====" + (System.currentTimeMillis() - startsss))
                            val startsss2 = System.currentTimeMillis()
                            if (ttsStreamBytes != null) {
                                var index = 0
                                // Packet size is the buffer size, capped at the bytes remaining.
                                // For example, 3000 bytes with a 1280-byte buffer gives packets of
                                // 1280, 1280 and 440. packetLen then becomes 0 and the loop ends.
                                var packetLen = if (ttsStreamBytes.size > audioTrackBufferSize)
                                    audioTrackBufferSize
                                else
                                    ttsStreamBytes.size
                                // Ends early once MSG_DESTROY has cleared speakerHelper.
                                while (packetLen > 0 && speakerHelper != null) {
                                    val bufferPacket = ByteArray(packetLen)
                                    System.arraycopy(ttsStreamBytes, index, bufferPacket, 0, packetLen)
                                    index += packetLen
                                    packetLen = ttsStreamBytes.size - index
                                    if (packetLen > audioTrackBufferSize) {
                                        packetLen = audioTrackBufferSize
                                    }
                                    // Rechecked for each packet, so mute takes effect partway
                                    // through a chunk.
                                    if (isTTSMute()) {
                                        return
                                    }
                                    speakerHelper?.playPcmData(bufferPacket)
                                }
                                Log.i("zl", "==time2====" + (System.currentTimeMillis() - startsss2))
                            }
                        }

                        // Teardown drops the speaker, closes any open file, stops the looper and
                        // deletes both the PCM and WAV files.
                        MSG_DESTROY -> {
                            speakerHelper = null
                            fileOutputStream?.apply {
                                flush()
                                close()
                                fileOutputStream = null
                            }
                            // quitSafely still handles messages that are already due. Messages
                            // sent afterwards are not delivered.
                            ttsHandlerThread?.quitSafely()
                            if(outFile.exists()) {
                                outFile.delete()
                            }
                            val wavPath = outFile.absolutePath.replace("pcm","wav")
                            val wavFile = File(wavPath)
                            if(wavFile.exists()){
                                wavFile.delete()
                            }
                        }
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    private var fileOutputStream: FileOutputStream? = null

    /**
     * Posts the text with metadata and returns the raw response body as PCM. On success the body
     * is also appended to outFile, and the stream is opened on the first successful chunk. A
     * failed request, an empty body or an exception returns null and writes nothing.
     */
    private fun text2TTS(text: String, pcmScene: String?): ByteArray? {
        val url = "/aiagentapi/base/aiagent/stream/tts"
        val json = JSONObject()
        try {
            json.put("Text", text)
            val metaInfo = JSONObject()
            metaInfo.put("Scene", getScene(AppHelper.getInstance(BaseApp.getApplication()).getAppType()))
            metaInfo.put("Src", AppHelper.getInstance(BaseApp.getApplication()).getAppType())

            json.put("MetaInfo", metaInfo)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        try{
            // This is a blocking call with a 60 timeout, which is why it runs on the handler
            // thread.
            val result : HttpEngine.Result = HttpEngine.getInstanceOrThrow().postRequest(url, json, 60, null, false)
            if(result.success){
                if(fileOutputStream == null){
                    fileOutputStream = outFile.outputStream()
                }
                val bytes = result.rawBody
                if((bytes?.isNotEmpty() == true)){
                    fileOutputStream?.write(result.rawBody)
                    return result.rawBody
                }
            }
        }catch (e: Exception){
            e.printStackTrace()
        }

        return null
    }

    /**
     * Converts the closed PCM file to 16 kHz mono 16-bit WAV and uploads it. When the upload
     * finishes, mute is called whatever the result. That queues MSG_DESTROY, which deletes the
     * local files.
     */
    private fun uploadFile(){
        val wavPath = outFile.absolutePath.replace("pcm","wav")
        val pcmToWavUtil = PcmToWavUtil(AUDIO_SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AUDIO_ENCODING)
        pcmToWavUtil.pcmToWav(outFile.absolutePath, wavPath)

        val files = arrayListOf<HttpEngine.UploadFile>()
        files.add(HttpEngine.UploadFile(File(copyFileToSandBox(wavPath, "audio/wav")), "data", "audio/wav"))
        val params = JSONObject()
        val url = "/upload/onceaudio"
        params.put("busstype", "rendavel_im_audio")
        UploadTask(url, null, files, params, task@ HttpTask.Listener { t ->
            if(t.result.success){
                stopSpeakCallback?.invoke(id, t.result.data.optString("url"))
            }
            mute()
        }).start()
    }

    /**
     * Queues one chunk. It returns early when the chunk is empty and not the end, or when muted.
     * An empty end marker is still queued so the upload happens.
     */
    fun speakText(text: String, pcmScene: String, pcmIsEnd: Boolean) {
        //如果不是结束也没有数据，或者点击静音，则需要停止播放TTS
        if (!pcmIsEnd && TextUtils.isEmpty(text) || isTTSMute()) {
            return
        }

        //初始化TTS播放Handler
        initTTSHandler()
        // The text travels in obj. The scene and end flag travel in the bundle that handleMessage
        // reads.
        val message = Message.obtain()
        message.what = MSG_TEXT
        message.obj = text
        val bundle = Bundle()
        bundle.putString(PCM_SCENE, pcmScene)
        bundle.putBoolean(PCM_IS_END, pcmIsEnd)
        message.data = bundle
        ttsHandler?.sendMessage(message)
    }

    /**
     * isMute is never cleared, so after this call every speakText call is dropped. Queued chunks
     * are discarded before teardown is queued. If speakText never ran, ttsHandler is null and only
     * the flag changes.
     */
    fun mute(){
        try {
            synchronized(syncObj) {
                isMute = true
            }
            ttsHandler?.apply {
                removeMessages(MSG_TEXT)
                sendEmptyMessage(MSG_DESTROY)
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
    }
}
