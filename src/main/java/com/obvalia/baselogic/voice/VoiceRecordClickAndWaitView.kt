/*
 * A tap-to-start, tap-to-stop voice recorder view. A tap while idle or after a success gets
 * record-audio permission, either through the caller's showPermissionDialog callback or through
 * PermissionHelper, and then records into a ".tmp" file beside the final record path; a tap while
 * recording stops, validates and renames that file into place. While recording, a Handler re-posts
 * a 20 ms poll that samples the recorder's amplitude, refreshes the volume icon and seconds text
 * every five samples, and ends the clip after 60 s when auto-stop is on. Every state change goes
 * through setStatus, and every failure shows a toast, releases the recorder and returns to kIdle.
 */
package com.obvalia.baselogic.voice

import android.app.Activity
import android.content.Context
import android.media.MediaRecorder
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.obvalia.baselogic.utils.permission.PermissionUtil
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.talk.baselogic.R
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.talk.baseui.utils.voice.MediaRecorderFactory
import com.obvalia.utils.LogEx
import com.obvalia.utils.Util
import com.obvalia.utils.permission.PermissionHelper
import com.obvalia.utils.storage.AppStoragePaths
import java.io.File
import java.io.IOException
import java.util.Locale
import kotlin.math.max
import kotlin.math.min

class VoiceRecordClickAndWaitView : FrameLayout, View.OnClickListener {
    /**
     * This is the only constructor, so the view can be built only with an AttributeSet, as layout
     * inflation supplies.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    private var recordLayout: View? = null

    private var volumeIcon: ImageView? = null
    private var cancelIcon: ImageView? = null
    private var durationText: TextView? = null

    private var context: Context? = null

    /**
     * Stays null only until initView sets kIdle; a click while it is null falls into the empty
     * branch of onClick.
     */
    private var status: Status? = null

    private var recorder: MediaRecorder? = null
    private var handler: Handler? = null

    /**
     * Set only after the recorder has started; it is the base for the shown duration, the 500 ms
     * minimum and the 60 s timeout.
     */
    private var startTimeMs: Long = 0L

    enum class Status {
        kIdle,
        kRecording,
        kRecordWaitCancel,
        kRecordSucc
    }

    interface OnStatusChangeListener {
        fun onStatusChanged(status: Status)
    }

    private var statusChangeListener: OnStatusChangeListener? = null

    /**
     * Holds the time of the starting tap, then is overwritten with the elapsed time at the
     * stopping tap.
     */
    private var timestampMs = 0L

    private var autoStopOnTimeout = true

    fun setAutoStopOnTimeout(autoStop: Boolean) {
        autoStopOnTimeout = autoStop
    }

    /**
     * Integer division truncates, so 2,900 ms since startTimeMs shows as 2.
     */
    fun getDurationSecs() = ((System.currentTimeMillis() - startTimeMs) / 1000).toInt()

    /**
     * Index 0 holds 0 rather than a drawable id, so an average that scales to 0 sets resource id
     * 0.
     */
    private val volumeIcons = intArrayOf(
        0,
        R.mipmap.D,
        R.mipmap.E,
        R.mipmap.F,
        R.mipmap.G,
        R.mipmap.H,
        R.mipmap.I,
        R.mipmap.J,
        R.mipmap.K,
        R.mipmap.L,
        R.mipmap.M
    )

    /**
     * The caller runs its own dialog and then calls onResult once; a non-empty message goes to
     * PermissionUtil in the bundle under "audio".
     */
    var showPermissionDialog: ((onResult: (agree: Boolean, message: String?) -> Unit) -> Unit)? = null

    override fun onClick(v: View) {
        when (status) {
            Status.kIdle, Status.kRecordSucc -> {
                // Permission requests need an Activity, so with any other context the tap does
                // nothing.
                this.context?.let { ctx ->
                    if (ctx !is Activity) return
                    val view = this
                    if (showPermissionDialog != null) {
                        // With a custom dialog, true asks for the permission first; false means it
                        // is already granted, so recording starts at once.
                        showPermissionDialog?.invoke { agree, message ->
                            if (agree) {
                                val bundle = HashMap<String, String>()
                                if (!TextUtils.isEmpty(message)) {
                                    bundle["audio"] = message!!
                                }
                                val permissions = arrayOf(PermissionUtil.audioPermission)
                                PermissionUtil.requestPermission(
                                    view.context as Activity, permissions, bundle
                                ) { agree2 ->
                                    if (!agree2) {
                                        RendavelToastUtils.showLongRes(R.string.d)
                                    } else {
                                        view.timestampMs = System.currentTimeMillis()
                                        view.startRecording()
                                    }
                                }
                            } else {
                                view.timestampMs = System.currentTimeMillis()
                                view.startRecording()
                            }
                        }
                    } else {
                        PermissionHelper.getInstance().requestRecordAudio((ctx as Activity)) { agree ->
                            if (agree) {
                                view.timestampMs = System.currentTimeMillis()
                                view.startRecording()
                            } else {
                                RendavelToastUtils.showLongRes(R.string.d)
                            }
                        }
                    }
                }
            }
            Status.kRecording -> {
                // Turns the start timestamp into the gap between the two taps, for example a start
                // at 1,000 and a stop at 6,500 gives 5,500 ms for client_ts.
                timestampMs = System.currentTimeMillis() - timestampMs
                UMAnalyticsHelper.reportBuriedEvent(
                    getContext(),
                    false,
                    2,
                    Util.toJsonString(
                        "client_ts", timestampMs
                    ),
                    "1.2_A608482_page.2_Default_area.2_A608484_ele"
                )
                finishRecording()
            }
            else -> {

            }
        }
    }

    /**
     * Releases the microphone when the view leaves the window; status is left as it was.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopRecorder()
    }

    fun getStatus() = status

    fun setOnStatusChangeListener(listener: OnStatusChangeListener?) {
        this.statusChangeListener = listener
    }

    private fun initView(context: Context?) {
        this.context = context
        val view = LayoutInflater.from(context).inflate(R.layout.j0, this)
        recordLayout = view.findViewById(R.id.r2)
        volumeIcon = view.findViewById(R.id.n0)
        cancelIcon = view.findViewById(R.id.m0)
        durationText = view.findViewById(R.id.K1)
        setStatus(Status.kIdle)
    }

    /**
     * The temp path is the record path with ".tmp" appended, so finishRecording can rename it in
     * place.
     */
    private fun getTempFilePath(): String {
        return "${getRecordFilePath()}.tmp"
    }

    fun getRecordFilePath(): String {
        // A plain string join, so the user-directory string must already end with a path
        // separator.
        return AppStoragePaths.getUserDir() + "record.amr"
    }

    /**
     * Collects maxAmplitude readings and is cleared each time updateVolumeIcon averages a batch.
     */
    private val amplitudes = ArrayList<Int>()
    private val pollRunnable = Runnable {
        sampleAmplitude()
    }

    /**
     * The steps run in order: create the file, start the recorder, then set the start time, the
     * state and polling. A failure in an earlier step returns to idle before the status ever
     * becomes kRecording.
     */
    private fun startRecording() {
        val tmpFile = File(getTempFilePath())
        try {
            tmpFile.createNewFile()
        } catch (e: IOException) {
            e.printStackTrace()
            showErrorAndReset("${context?.getString(R.string.u0)}: ${e.localizedMessage}")
            UMAnalyticsHelper.onEvent(this.context, "record", e.javaClass.name)
            return
        }
        val errorMessage = startMediaRecorder(tmpFile)
        if (!TextUtils.isEmpty(errorMessage)) {
            showErrorAndReset("${context?.getString(R.string.u0)}:$errorMessage")
            UMAnalyticsHelper.onEvent(this.context, "record", "initMediaRecorder failed")
            return
        }
        startTimeMs = System.currentTimeMillis()
        setStatus(Status.kRecording)
        startPolling()
    }

    private fun startPolling() {
        if (handler == null) {
            // Binds the handler to the calling thread's Looper, which is the UI thread for a
            // click; a thread without a Looper would throw here.
            handler = Handler(Looper.myLooper()!!, null)
        }
        // Schedules a single poll; sampleAmplitude calls this again to keep the loop going.
        handler?.postDelayed(pollRunnable, 20)
    }

    /**
     * Returns an empty string on success, "create recorder failed." when the factory returns null,
     * and a fixed message when setup throws.
     */
    private fun startMediaRecorder(tmpFile: File): String {
        try {
            var errorMessage = ""
            recorder = MediaRecorderFactory.createRecorder(true, false)
            recorder?.run {
                setOutputFile(tmpFile.path)
                prepare()
                start()
            } ?: let { errorMessage = "create recorder failed." }
            return errorMessage
        } catch (e: Exception) {
            e.printStackTrace()
            return "start recorder exception. "
        }
    }

    /**
     * Stops, then releases, logging the time each call takes; the finally blocks log even when a
     * call throws. It is a no-op for a null recorder, and it always cancels the pending poll.
     */
    private fun stopRecorder() {
        try {
            recorder?.run {
                var stopStart = SystemClock.elapsedRealtime()
                LogEx.d(
                    "VoiceRecorder stop start thread=" + Thread.currentThread().name
                )
                try {
                    this.stop()
                } finally {
                    LogEx.d(
                        "VoiceRecorder stop end costMs=" + (SystemClock.elapsedRealtime() - stopStart)
                                + " thread=" + Thread.currentThread().name
                    )
                }
                var releaseStart = SystemClock.elapsedRealtime()
                LogEx.d(
                    "VoiceRecorder release start thread=" + Thread.currentThread().name
                )
                try {
                    this.release()
                } finally {
                    LogEx.d(
                        "VoiceRecorder release end costMs=" + (SystemClock.elapsedRealtime() - releaseStart)
                                + " thread=" + Thread.currentThread().name
                    )
                }
            }
            // If stop or release throws, the recorder is still released and cleared below.
            recorder = null
        } catch (e: Exception) {
            e.printStackTrace()
            try {
                recorder?.release()
            } catch (e2: Exception) {
                e2.printStackTrace()
            }
            recorder = null
        }
        handler?.removeCallbacks(pollRunnable)
        // Cleared so the next startPolling builds a handler on the current thread's Looper.
        handler = null
    }

    private fun finishRecording() {
        // The recorder is stopped first so the temp file is complete before its length is checked.
        stopRecorder()
        // Rejects clips under 500 ms, for example a start at 10,000 and a stop at 10,400 gives
        // 10,500 > 10,400, which is too short.
        if (startTimeMs + 500 > System.currentTimeMillis()) {
            showErrorAndReset(
                context?.getString(R.string.b0)
            )
            return
        }

        val tmpFile = File(getTempFilePath())
        if (0L == tmpFile.length()) {
            showErrorAndReset(
                "${context?.getString(R.string.Z)}: tmpFile length is zero."
            )
            return
        }

        val recordFile = File(getRecordFilePath())
        // The old clip is deleted first because File.renameTo is platform-dependent when the
        // target already exists.
        recordFile.delete()

        if (tmpFile.renameTo(recordFile)) {
            setStatus(Status.kRecordSucc)
        } else {
            showErrorAndReset(
                context?.getString(R.string.k0)
            )
            return
        }
    }

    private fun setStatus(stat: Status) {
        // Repeating the current status neither redraws the view nor notifies the listener.
        if (status != stat) {
            status = stat
            updateViews()
            statusChangeListener?.onStatusChanged(stat)
        }
    }

    private fun showErrorAndReset(message: String?) {
        // stopRecorder here also covers a recorder that was created but failed during prepare or
        // start.
        RendavelToastUtils.showShortToast(message)
        stopRecorder()
        setStatus(Status.kIdle)
    }

    private fun updateViews() {
        // Everything is hidden first, so kIdle and kRecordSucc leave the whole view gone.
        visibility = View.GONE
        recordLayout?.visibility = View.GONE
        cancelIcon?.visibility = View.GONE

        when (status) {
            Status.kIdle -> {

            }
            Status.kRecording -> {
                visibility = View.VISIBLE
                recordLayout?.visibility = View.VISIBLE
            }
            Status.kRecordWaitCancel -> {
                visibility = View.VISIBLE
                cancelIcon?.visibility = View.VISIBLE
            }
            else -> {

            }
        }
    }

    private fun sampleAmplitude() {
        // 60秒钟自动结束录音
        if (autoStopOnTimeout && startTimeMs + 60000 <= System.currentTimeMillis()) {
            finishRecording()
            return
        }

        // In any other status the poll is not re-posted, which ends the loop.
        if (status == Status.kRecording || status == Status.kRecordWaitCancel) {
            try {
                recorder?.run {
                    amplitudes.add(this.maxAmplitude)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // refresh the volume icon and duration once enough samples are collected
            if (amplitudes.size >= 5) {
                updateVolumeIcon()
                // Shows whole seconds since startTimeMs, refreshed every five polls.
                durationText?.text = String.format(Locale.getDefault(), "%ds", getDurationSecs())
            }
            startPolling()
        }
    }

    private fun updateVolumeIcon() {
        // At five samples of at most 32,767 each, the sum fits in an Int.
        var sumVolume = 0
        amplitudes.forEach {
            sumVolume += it
        }
        sumVolume /= amplitudes.size
        amplitudes.clear()

        val magic = 0.4
        val maxAmplititude = 32768.0
        // Equal to volumeIcons.size - 1, which is 10.
        val maxIconIndex = 0.until(volumeIcons.size).last

        val maxScale = 10

        // The reference is 32768^0.4 = 2^6 = 64, so the 0.4 power compresses loud levels.
        val minAmp = Math.pow(maxAmplititude, magic).toInt()
        val curAmp = Math.pow(sumVolume.toDouble(), magic).toInt()
        // Example: an average of 1024 gives 1024^0.4 = 16, so 16 × 10 / 64 = 2 and icon index 2; a
        // full-scale 32,767 gives 63 × 10 / 64 = 9.
        val scaleAmp = curAmp * maxScale / minAmp

        // Clamped to 0..10 so that any average stays inside the icon table.
        val iconIndex = min(scaleAmp, maxIconIndex)
        val volumeIcon = volumeIcons[max(iconIndex, 0)]
        this.volumeIcon?.setImageResource(volumeIcon)
    }

    companion object
}
