/*
 * A press-and-hold voice recorder view that acts as its own touch listener. Pressing starts a
 * MediaRecorder that writes to a temporary AMR file; moving more than 50 dp above the view marks
 * the take for cancelling. Releasing either renames the temporary file to the final record file or
 * throws the take away. While recording, a Handler polls the recorder every 20 ms to drive the
 * level icon and the 60-second auto-stop. All start, stop and cancel paths go through setStatus,
 * which redraws the views and tells the listener.
 */
package com.obvalia.baselogic.voice

import android.app.Activity
import android.content.Context
import android.media.MediaRecorder
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.obvalia.baselogic.utils.permission.PermissionUtil
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.talk.baselogic.R
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.talk.baseui.utils.voice.MediaRecorderFactory
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.LogEx
import com.obvalia.utils.permission.PermissionHelper
import com.obvalia.utils.storage.AppStoragePaths
import java.io.File
import java.io.IOException
import kotlin.math.ceil
import kotlin.math.pow

/**
 * 长按录音
 * getDurationSecs 获取时长
 */
class VoiceRecordPressAndHoldView : FrameLayout, View.OnTouchListener {
    /**
     * Called once for each real status change, after the views have been updated.
     */
    interface OnStatusChangeListener {
        fun onStatusChanged(newStatus: Status?)
    }

    /**
     * kIdle is the start state and follows every failure or cancel, and kRecordSucc follows a
     * finished take. kRecording and kRecordWaitCancel switch back and forth while the finger
     * moves.
     */
    enum class Status {
        kIdle,
        kRecording,
        kRecordWaitCancel,
        kRecordSucc
    }

    private var recordLayout: View? = null

    private var levelIcon: ImageView? = null

    private var hintIcon: ImageView? = null

    private var statusText: TextView? = null

    private var context: Context? = null

    /**
     * Stays null until init() sets kIdle, so that first call to setStatus sees a change and lays
     * out the views.
     */
    private var status: Status? = null

    private var recorder: MediaRecorder? = null

    private var handler: Handler? = null

    /**
     * Set only after the recorder has started. The auto-stop, the minimum-length check and
     * durationSecs all measure from it.
     */
    private var recordStartTime: Long = 0

    /**
     * Whole seconds rounded up, set only when a recording succeeds; it keeps its old value after a
     * failure.
     */
    var durationSecs = 0
        private set

    private var statusListener: OnStatusChangeListener? = null

    private var autoStopEnabled = true

    /**
     * When set, ACTION_DOWN passes it a callback. Calling that callback with true asks for the
     * audio permission, passing the string as the "audio" message; calling it with false starts
     * recording.
     */
    var showPermissionDialog: (((Boolean, String?) -> Unit) -> Unit)? = null

    /**
     * Holds up to five polled amplitudes, which updateAmplitudeLevel averages and then clears.
     */
    private val amplitudes = ArrayList<Int>()

    /**
     * Indexed by volume level 0 to 10. Index 0 holds 0 rather than an image resource and is used
     * for silence.
     */
    private val levelImages = intArrayOf(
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
        R.mipmap.M,
    )


    constructor(context: Context, attrs: AttributeSet?) : super(
        context,
        attrs
    ) {
        init(context)
    }

    /**
     * Creates a Handler on the current thread's looper only when stopRecorder has cleared it. This
     * relies on being called from a looper thread, such as the touch thread.
     */
    private fun startPolling() {
        if (handler == null) {
            handler = Handler(Looper.myLooper()!!, null)
        }
        handler?.postDelayed(sampleRunnable, 20)
    }

    /**
     * Reposts itself only while a take is in progress, so leaving those states ends the loop. With
     * auto-stop on, a take that reaches MAX_DURATION * 1000 = 60000 ms is finished as if the
     * finger had been lifted.
     */
    private val sampleRunnable = Runnable {
        if (autoStopEnabled && (recordStartTime + MAX_DURATION * 1000) <= System.currentTimeMillis()) {
            finishRecording()
        } else {
            if (Status.kRecording == status || Status.kRecordWaitCancel == status) {
                try {
                    val amplitude: Int = recorder!!.maxAmplitude
                    amplitudes.add(amplitude)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                if (amplitudes.size >= 5) {
                    updateAmplitudeLevel()
                }
                startPolling()
            }
        }
    }

    companion object {
        private const val MIN_DURATION = 1

        private const val MAX_DURATION = 60
    }

    /**
     * A null message is passed on the cancel path.
     */
    private fun failRecording(message: String?) {
        RendavelToastUtils.instance.showShortToast(message)
        stopRecorder()
        setStatus(Status.kIdle)
    }

    /**
     * Stops the recorder first, so the temporary file is complete before its length is checked or
     * it is renamed.
     */
    private fun finishRecording() {
        stopRecorder()
        // MIN_DURATION * 500 gives 500 ms, so a take shorter than half a second fails.
        if (recordStartTime + MIN_DURATION * 500 > System.currentTimeMillis()) {
            failRecording(context?.getString(R.string.b0))
            return
        }
        val tmpFile = File(getTempFilePath())
        if (0L == tmpFile.length()) {
            failRecording(context?.getString(R.string.Z))
            return
        }
        val recFile = File(getRecordFilePath())
        // Any earlier record file is removed first, so the rename never has to overwrite an
        // existing file.
        recFile.delete()
        if (!tmpFile.renameTo(recFile)) {
            failRecording(context?.getString(R.string.k0))
            return
        }
        // Example: 2300 ms elapsed gives ceil(2.3) = 3.
        durationSecs =
            ceil((System.currentTimeMillis() - recordStartTime) / 1000.0).toInt()
        setStatus(Status.kRecordSucc)
    }

    private fun init(context: Context) {
        this.context = context
        LayoutInflater.from(context).inflate(R.layout.k0, this)
        recordLayout = findViewById(R.id.r2)
        levelIcon = findViewById<View>(R.id.n0) as ImageView
        hintIcon = findViewById<View>(R.id.m0) as ImageView
        statusText = findViewById<View>(R.id.K1) as TextView
        setStatus(Status.kIdle)
    }

    /**
     * Returns false, with recorder left null, if the factory gives nothing or if any setup step
     * throws.
     */
    private fun startRecorder(file: File): Boolean {
        try {
            recorder = MediaRecorderFactory.createRecorder(true, false)
            if (null == recorder) {
                return false
            }
            recorder!!.setOutputFile(file.path)
            recorder!!.prepare()
            recorder!!.start()
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            recorder?.release()
            recorder = null
        }
        return false
    }

    /**
     * Frees the recorder and stops polling when the view leaves the window; status is not changed
     * here.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopRecorder()
    }

    private fun stopRecorder() {
        try {
            // stop() throws if no valid data was recorded; release() and clearing recorder still
            // run in the finally block, and the poll callback is still removed below.
            recorder?.stop()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            recorder?.release()
            recorder = null
        }
        handler?.removeCallbacks(sampleRunnable)
        handler = null
    }

    private fun startRecording(): Boolean {
        val tmpFile = File(getTempFilePath())
        LogEx.info("tmpFile: " + tmpFile.path)
        try {
            // Only an IOException fails here. If the file already exists, createNewFile returns
            // false and recording goes on.
            tmpFile.createNewFile()
        } catch (e: IOException) {
            e.printStackTrace()
            failRecording(context?.getString(R.string.u0) + ": " + e.localizedMessage)
            UMAnalyticsHelper.onEvent(context, "record", e.javaClass.name)
            return false
        }
        if (!startRecorder(tmpFile)) {
            failRecording(context?.getString(R.string.u0))
            UMAnalyticsHelper.onEvent(context, "record", "initMediaRecorder failed")
            return false
        }
        // These run in this order so that the start time, the status checked by sampleRunnable,
        // and the first poll are all in place together.
        recordStartTime = System.currentTimeMillis()
        setStatus(Status.kRecording)
        startPolling()
        return true
    }

    fun getRecordFilePath(): String {
        // The take is always written to one fixed file in the user directory, so each new
        // recording replaces the last.
        return AppStoragePaths.getUserDir()  + "record.amr"
    }

    private fun getTempFilePath(): String {
        return getRecordFilePath() + ".tmp"
    }

    /**
     * Hides everything first, so kIdle and kRecordSucc leave the whole view gone. Only the two
     * recording states show parts of it again.
     */
    private fun updateViews() {
        visibility = GONE
        recordLayout?.visibility = GONE
        hintIcon?.visibility = GONE
        when (status) {
            Status.kRecording -> {
                visibility = VISIBLE
                recordLayout?.visibility = VISIBLE
                statusText?.text = context?.getString(R.string.d0)
                statusText?.setBackgroundResource(R.color.p)
            }
            Status.kRecordWaitCancel -> {
                visibility = VISIBLE
                hintIcon?.visibility = VISIBLE
                statusText?.text = context?.getString(R.string.c0)
                statusText?.setBackgroundResource(R.drawable.i)
            }
            else -> {
            }
        }
        // Applied after the status branch, so this setting overrides the visibility for every
        // status.
        statusText?.visibility = if (showRecordTips) VISIBLE else GONE
    }

    /**
     * Does nothing when the status is unchanged, so repeated ACTION_MOVE events do not redraw or
     * notify again.
     */
    private fun setStatus(newStatus: Status?) {
        if (status != newStatus) {
            status = newStatus
            updateViews()
            statusListener?.onStatusChanged(status)
        }
    }

    /**
     * 计算当前的振幅等级、更新录音等级显示图片。
     */
    private fun updateAmplitudeLevel() {
        // Despite its name this is a sum and then a mean; five values of at most 32767 cannot
        // overflow an Int.
        var maxAmplitude = 0
        for (amplitude in amplitudes) {
            maxAmplitude += amplitude
        }
        maxAmplitude /= amplitudes.size

        /* 重置振幅列表、准备下一轮振幅收集 */amplitudes.clear()
        // 32768^0.4 = 64, so maxDB is 64. An average amplitude of 1024 gives 1024^0.4 = 16, and 16
        // * 10 / 64 = 2. An amplitude of 32767 gives 63, and 63 * 10 / 64 = 9.
        val base = 32768.0
        val exp = 0.4
        val maxLevel = 10
        val maxDB: Int = base.pow(exp).toInt()
        val curDB: Int = (maxAmplitude.toDouble()).pow(exp).toInt()
        var volQ = curDB * maxLevel / maxDB
        // Keeps the index inside levelImages.
        if (volQ < 0) {
            volQ = 0
        }
        if (volQ > levelImages.size - 1) {
            volQ = levelImages.size - 1
        }
        val imgRes: Int = levelImages[volQ]
       levelIcon?.setImageResource(imgRes)
    }

    /**
     * Whether the view's own status text shows while recording (written: ChatActivity turns it off,
     * as its voice button shows the same states, and no file holds it).
     */
    private var showRecordTips = true

    /**
     * Redraws at once so the change shows even in the middle of a take.
     */
    fun setShowRecordTips(show: Boolean) {
        showRecordTips = show
        updateViews()
    }

    /**
     * When off, only the user's release ends a take.
     */
    fun setAutoStopEnabled(isEnable: Boolean) {
        autoStopEnabled = isEnable
    }

    fun setOnStatusChangeListener(listener: OnStatusChangeListener?) {
        statusListener = listener
    }

    /**
     * Returns true only when a gesture was taken: ACTION_DOWN returns the result of startRecording
     * or true, and ACTION_MOVE returns true during a take. Up and cancel events return false after
     * acting.
     */
    override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
        when (motionEvent.action) {
            MotionEvent.ACTION_DOWN -> {
                if (context is Activity) {
                    val listener = showPermissionDialog
                    if (listener != null) {
                        // The dialog's answer picks the path. True asks for the permission and
                        // shows a toast if it is refused, without starting a take; false starts
                        // recording right away.
                        listener.invoke({ b: Boolean, s: String? ->
                            if (b) {
                                val messages = HashMap<String, String>()
                                if (!TextUtils.isEmpty(s)) {
                                    messages["audio"] = s!!
                                }
                                PermissionUtil.requestPermission(
                                    context as Activity,
                                    arrayOf(
                                        PermissionUtil.audioPermission
                                    ),
                                    messages
                                ) { granted: Boolean ->
                                    if (!granted) {
                                        RendavelToastUtils.instance.showLongRes(R.string.d)
                                    }
                                }
                            } else startRecording()
                        })
                    } else {
                        // Without the permission, this only asks for it, so the user has to press
                        // again once it is granted.
                        if (PermissionHelper.getInstance().hasRecordAudioPermission(context)) {
                            return startRecording()
                        } else {
                            PermissionHelper.getInstance()
                                .requestRecordAudio(context as Activity?) { b: Boolean ->
                                    if (!b) {
                                        RendavelToastUtils.instance.showLongRes(R.string.d)
                                    }
                                }
                        }
                    }
                } else return startRecording()
                // Reached on the permission paths, so the gesture is taken even though no
                // recording may have started.
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                // The y value is relative to the view's top, so a finger above the view gives a
                // positive offset in dp.
                val offsetY: Float = -AndroidPlatformUtil.pxToDp(motionEvent.y, context)
                if (!(Status.kRecording == status || Status.kRecordWaitCancel == status)) {
                    return false
                }
                // A finger more than 50 dp above the view arms the cancel; moving back below that
                // resumes normal recording.
                if (offsetY > 50) {
                    setStatus(Status.kRecordWaitCancel)
                } else {
                    setStatus(Status.kRecording)
                }
                return true
            }
            // Releasing while armed for cancel throws the take away with no toast. Releasing when
            // not recording does nothing.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (Status.kRecording == status) {
                    finishRecording()
                } else if (Status.kRecordWaitCancel == status) {
                    failRecording(null)
                }
            }
            else -> {}
        }
        return false
    }
}
