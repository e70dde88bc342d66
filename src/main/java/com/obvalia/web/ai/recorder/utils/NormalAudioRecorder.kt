/*
 * Records microphone audio into memory and, on stop, converts it to a WAV file whose path and
 * duration go to the listener. Starting replaces any capture, clears the buffer and arms a timeout
 * that stops recording on the scheduler thread. Stopping hands the buffer to that worker thread,
 * which converts it and posts the outcome to the main thread. The released flag is checked at each
 * stage so that after release no callback fires and no WAV file is kept.
 */
package com.obvalia.web.ai.recorder.utils

import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioFormat
import android.os.Handler
import android.os.Looper

import com.obvalia.utils.storage.AppStoragePaths
import com.obvalia.web.R
import com.obvalia.web.ai.recorder.interfaces.OnAudioFrameCapturedListener
import com.obvalia.web.ai.recorder.interfaces.RecordeListener
import com.obvalia.web.ai.utils.PcmToWavUtil

import java.io.File

@SuppressLint("MissingPermission")
class NormalAudioRecorder(private val context: Context, private val mListener: RecordeListener) :
    OnAudioFrameCapturedListener {
    companion object {
        /**
         * 3 * 60 * 1000 = 180000 ms; after this the recording ends through a non-silent stop.
         */
        private const val RECORDING_TIMEOUT_MILLIS = 3 * 60 * 1000L
    }

    private var mAudioCapture: NormalAudioCapture? = null
    private var mTotalBuffer: ByteArray? = null
    private var mStartTimeMills: Long = 0
    private val mainHandler = Handler(Looper.getMainLooper())
    private val workScheduler =
        HandlerThreadRecorderScheduler("normal audio" + System.currentTimeMillis())
    // Ends the recording automatically once the timeout elapses
    private val mAutoEndRunnable =
        Runnable { stopRecorder(false) }
    private val timeoutGate = RecorderTimeoutGate(workScheduler, mAutoEndRunnable)

    @Volatile
    private var released = false

    /**
     * Example: a 320-byte buffer and a 640-byte frame give 960 bytes, with the frame copied from
     * offset 320; each frame copies the whole buffer again.
     */
    private fun byteMerger(first: ByteArray, second: ByteArray): ByteArray {
        val merged = ByteArray(first.size + second.size)
        System.arraycopy(first, 0, merged, 0, first.size)
        System.arraycopy(second, 0, merged, first.size, second.size)
        return merged
    }

    private fun isRecording(): Boolean {
        return mAudioCapture?.isCaptureStarted() == true
    }

    override fun onAudioFrameCaptured(byteArray: ByteArray?) {
        if (released || !isRecording()) {
            return
        }
        // The first frame is kept as the buffer itself; later frames are merged into a new array.
        mTotalBuffer = if (mTotalBuffer == null) {
            byteArray
        } else {
            byteMerger(mTotalBuffer!!, byteArray!!)
        }
    }

    @Synchronized
    fun release() {
        if (released) return
        released = true
        timeoutGate.release()
        mainHandler.removeCallbacksAndMessages(null)
        mAudioCapture?.stopCapture()
        mAudioCapture = null
        mTotalBuffer = null
    }

    @Synchronized
    fun startRecorder() {
        if (released) {
            return
        }
        mTotalBuffer = null
        mStartTimeMills = System.currentTimeMillis()
        mAudioCapture?.stopCapture()
        mAudioCapture = NormalAudioCapture()
        mAudioCapture?.setOnAudioFrameCapturedListener(this)
        mAudioCapture?.startCapture()

        timeoutGate.schedule(RECORDING_TIMEOUT_MILLIS)
    }

    @Synchronized
    fun stopRecorder(silent: Boolean) {
        timeoutGate.cancel()

        // Stopping without an active capture still clears state, and reports not-started unless
        // silent or released.
        if (!isRecording()) {
            mAudioCapture?.stopCapture()
            mAudioCapture = null
            mTotalBuffer = null
            if (!silent && !released) {
                mListener.onRecordFailed(0, context.getString(R.string.record_has_not_start))
            }
            return
        }
        mAudioCapture?.stopCapture()
        mAudioCapture = null
        val totalBuffer = mTotalBuffer
        mTotalBuffer = null
        // A silent stop, an empty buffer or a released recorder discards the audio without a
        // callback.
        if (silent || totalBuffer == null || released) {
            return
        }

        val recordTime = System.currentTimeMillis() - mStartTimeMills
        // Example: stopping 400 ms after start gives a too-short failure; 500 ms or more goes on
        // to conversion.
        if (recordTime < 500) {
            mListener.onRecordFailed(0, context.getString(R.string.record_time_too_short))
            return
        }

        // Converts the captured PCM data to a WAV file off the main thread
        workScheduler.post {
            // Conversion assumes 16 kHz mono 16-bit PCM; the temporary PCM file is deleted
            // whatever the outcome.
            val pcmFile = File(AppStoragePaths.userDir + System.currentTimeMillis() + ".pcm")
            val wavPath = AppStoragePaths.userDir + System.currentTimeMillis() + ".wav"

            var success = false
            try {
                success = PcmToWavUtil.writeByteToFile(totalBuffer, pcmFile) &&
                    PcmToWavUtil(16000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)
                        .pcmToWav(pcmFile.path, wavPath)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            pcmFile.delete()

            // Release during conversion drops the WAV file instead of reporting it; the check
            // repeats on the main thread since release may come after posting.
            if (released) {
                File(wavPath).delete()
                return@post
            }

            mainHandler.post {
                if (released) {
                    File(wavPath).delete()
                } else if (success) {
                    mListener.onRecordSuccess(wavPath, recordTime)
                } else {
                    mListener.onRecordFailed(0, "Wav trans failed.")
                }
            }
        }
    }

}
