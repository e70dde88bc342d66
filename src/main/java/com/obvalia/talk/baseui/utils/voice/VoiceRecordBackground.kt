/*
 * Records microphone audio to an AMR file for a web bridge and reports state through Status
 * values. getError starts a recording into a temporary file and returns null on success, or a
 * VoiceRecordError with a code and a localized message. stopRecord releases the recorder, checks
 * the result and renames the temp file to the final path. Each change of status goes through
 * setStatus, which notifies the listener. When startup fails, the recorder is retried at fallback
 * bit rates. While recording, a Handler timer checks every 20 ms whether maxDuration has passed.
 * Every step is logged with the current status and bit rate.
 */
package com.obvalia.talk.baseui.utils.voice

import android.content.Context
import android.media.MediaRecorder
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.rendavel.web.IWebBridge.Status
import com.rendavel.web.callback.OnStatusChangeListener
import com.rendavel.web.callback.VoiceRecord
import com.rendavel.web.model.VoiceRecordError
import com.obvalia.log.Param
import com.obvalia.log.TKLog
import com.obvalia.talk.baselogic.R
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.permission.PermissionHelper
import com.obvalia.utils.storage.AppStoragePaths
import java.io.File
import java.io.IOException

class VoiceRecordBackground(private val context: Context) : VoiceRecord {

    private var status: Status? = null
    private var recorder: MediaRecorder? = null
    private var handler: Handler? = null

    private var statusListener: OnStatusChangeListener? = null

    private var recordStartTime: Long = 0
    /**
     * Fallback bit rates are tried in order after the first try at 64000 fails: 96000, then 12200,
     * then 0.
     */
    private val bitRates: ArrayList<Int> = ArrayList()
    private var bitRate = 64000
    /**
     * The automatic stop after maxDuration happens only while this flag is true.
     */
    private var debug = true
    /**
     * Measured in milliseconds, so the default is 60 seconds.
     */
    private var maxDuration = 60 * 1000

    init {
        bitRates.add(96000)
        bitRates.add(12200)
        bitRates.add(0)
        setStatus(Status.kIdle)
    }

    companion object {
        /**
         * Stops the recording once the time limit has passed; otherwise it re-arms itself every 20
         * ms, but only while the status is still kRecording.
         */
        private fun onTimerTick(background: VoiceRecordBackground) {
            // Stops automatically once the maximum duration has passed
            if (background.debug && (background.recordStartTime + background.maxDuration <= System.currentTimeMillis())) {
                background.stopRecord()
                return
            }

            if (Status.kRecording == background.status) {
                background.scheduleTimer()
            }
        }
    }

    private fun scheduleTimer() {
        if (handler == null) {
            // The calling thread must have a Looper, because the !! throws when Looper.myLooper()
            // returns null.
            handler = Handler(Looper.myLooper()!!, null)
        }
        handler?.postDelayed(timeoutChecker, 20)
    }

    /**
     * One shared Runnable, so that removeCallbacks in releaseRecorder can cancel the pending tick.
     */
    private val timeoutChecker = Runnable { onTimerTick(this) }

    private fun stopAndResetRecorder() {
        releaseRecorder()
        setStatus(Status.kIdle)
    }

    /**
     * Returns an empty string on success and a message string on failure, which getError tests
     * with TextUtils.isEmpty.
     */
    private fun startRecording(file: File): String {
        try {
            recorder =
                MediaRecorderFactory.createRecorderWithBitRate(true, false, bitRate)
            if (recorder == null) {
                return "初始化失败"
            }

            // The File overload is used from API O_MR1 up, and the path string overload otherwise.
            if (AndroidPlatformUtil.isSdkAtLeast(Build.VERSION_CODES.O_MR1)) {
                recorder?.setOutputFile(file)
            } else {
                recorder?.setOutputFile(file.path)
            }

            recorder?.prepare()
            recorder?.start()
        } catch (e: Exception) {
            // Retry with the next fallback bit rate
            if (bitRates.isNotEmpty()) {
                // Example: the try at 64000 throws, so the recorder is released and the next try
                // uses 96000, then 12200, then 0. With the list empty, the next failure returns
                // the message, so there are at most four tries per object.
                stopAndResetRecorder()
                bitRate = bitRates[0]
                bitRates.removeAt(0)
                return startRecording(file)
            }
            return "录音异常 - " + e.message
        }
        logEvent("ActionVoiceInit", 0)
        return ""
    }

    private fun releaseRecorder() {
        try {
            // stop() can throw if nothing was recorded. The catch stops the exception, and the
            // recorder is released and cleared either way. The timer is cleared after the try, either
            // way.
            recorder?.stop()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            recorder?.release()
            recorder = null
        }

        // Cancelling the pending tick keeps onTimerTick from running against a released recorder.
        handler?.removeCallbacks(timeoutChecker)
        handler = null
    }

    private fun logEvent(action: String, code: Int, msg: String = "") {
        try {
            val requestParam = Param()
            requestParam.put("action", action)
            requestParam.put("code", code)
            requestParam.put("msg", msg)
            requestParam.put("mStatus", status?.name ?: "null")
            requestParam.put("currentBitRate", this.bitRate)
            TKLog.logNamedParam("WebAudio", requestParam)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setStatus(status: Status) {
        // The listener is called only when the status actually changes, so repeated calls with the
        // same status are silent.
        if (this.status != status) {
            this.status = status
            statusListener?.onStatusChanged(status)
        }
    }

    private fun getTempFilePath(): String {
        return "${getFilePath()}.tmp"
    }

    override fun setDebug(debug: Boolean) {
        this.debug = debug
    }

    override fun setMaxDuration(maxDuration: Int) {
        this.maxDuration = maxDuration
    }

    override fun getFilePath(): String {
        return AppStoragePaths.userDir + "record.amr"
    }

    override fun setStatusListener(listener: OnStatusChangeListener) {
        this.statusListener = listener
    }

    override fun cancel() {
        logEvent("ActionVoiceCancel", 0, "cancel start")
        // Only an active recording is torn down, and its partial temp file is deleted.
        if (status == Status.kRecording) {
            releaseRecorder()
            setStatus(Status.kIdle)
            val tmpFile = File(getTempFilePath())
            if (tmpFile.exists()) {
                tmpFile.delete()
            }
        }
        logEvent("ActionVoiceCancel", 0, "cancel end")
    }

    override fun stopRecord(): VoiceRecordError? {
        // The recorder is released first, so every branch below works on a closed file.
        releaseRecorder()
        return when (status) {
            Status.kIdle -> {
                logEvent("ActionVoiceStop", 9)
                VoiceRecordError(9, context.getString(R.string.a0))
            }
            else -> {
                // Example: a stop 300 ms after the start gives start + 500 > now, so code 4 is
                // returned and the file is not kept.
                if (recordStartTime + 500 > System.currentTimeMillis()) {
                    stopAndResetRecorder()
                    logEvent("ActionVoiceStop", 4)
                    return VoiceRecordError(4, context.getString(R.string.b0))
                }

                val tmpFile = File(getTempFilePath())
                // A zero length means nothing was written to the temp file.
                if (0L == tmpFile.length()) {
                    stopAndResetRecorder()
                    logEvent("ActionVoiceStop", 5)
                    return VoiceRecordError(5, context.getString(R.string.Z))
                }
                val destFile = File(getFilePath())
                // The old output is deleted first, so that renameTo can put the new file in its
                // place.
                destFile.delete()
                if (!tmpFile.renameTo(destFile)) {
                    stopAndResetRecorder()
                    logEvent("ActionVoiceStop", 2)
                    return VoiceRecordError(2, context.getString(R.string.k0))
                }

                setStatus(Status.kRecordSucc)
                logEvent("ActionVoiceStop", 0, "stopRecord, tmp-path = ${getTempFilePath()}")

                return null
            }
        }
    }

    override fun getError(): VoiceRecordError? {
        if (status == Status.kRecording) {
            logEvent("ActionVoiceStart", 8)
            return VoiceRecordError(8, context.getString(R.string.P0))
        }
        val fileTmp = File(getTempFilePath())
        try {
            // The temp file is created first, so an I/O failure is reported as code 2 before any
            // permission or recorder work.
            fileTmp.createNewFile()
            logEvent("ActionVoiceStart", 0, "CreateNewFile, tmp-path = ${getTempFilePath()}")
        } catch (e: IOException) {
            e.printStackTrace()
            stopAndResetRecorder()
            logEvent("ActionVoiceStart", 2)
            return VoiceRecordError(
                2,
                context.getString(R.string.u0) + ": " + context.getString(R.string.J0)
            )
        }
        if (!PermissionHelper.getInstance().hasRecordAudioPermission(context)) {
            logEvent("ActionVoiceStart", 5)
            return VoiceRecordError(5, context.getString(R.string.Z))
        }
        val error = startRecording(fileTmp)
        if (!TextUtils.isEmpty(error)) {
            stopAndResetRecorder()
            logEvent("ActionVoiceStart", 3, error)
            return VoiceRecordError(3, context.getString(R.string.u0) + " : " + error)
        }
        // The timestamp is set only after a successful start; stopRecord's 500 ms check and
        // getAmplitude both measure from it.
        recordStartTime = System.currentTimeMillis()
        setStatus(Status.kRecording)
        scheduleTimer()
        logEvent("ActionVoiceStart", 0, "startRecord end")
        return null
    }

    override fun getAmplitude(): Double {
        // Returns seconds since recording began, e.g. 2500 ms gives 2.5.
        val timeSpan = System.currentTimeMillis() - recordStartTime
        return timeSpan * 1.0 / 1000
    }
}
