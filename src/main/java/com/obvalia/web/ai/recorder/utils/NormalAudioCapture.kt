/*
 * Records microphone audio and streams it to a listener in blocks. startCapture opens an
 * AudioRecord at the device's minimum buffer size and starts a named thread. That thread reads
 * into a reused buffer while captureStarted is true and hands each successful read to the listener
 * as a fresh array. stopCapture clears the flag, interrupts and joins the thread for up to one
 * second, and then stops and releases the recorder. startCapture has to succeed before stopCapture
 * does anything.
 */
package com.obvalia.web.ai.recorder.utils

import android.annotation.SuppressLint
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder

import com.obvalia.web.ai.recorder.interfaces.OnAudioFrameCapturedListener

/**
 * Reads the microphone as 16 kHz mono 16-bit PCM on a thread of its own and hands every block
 * read to the listener, until stopped.
 */
@SuppressLint("MissingPermission")
class NormalAudioCapture {

    private var audioRecord: AudioRecord? = null
    private var captureThread: Thread? = null
    private var listener: OnAudioFrameCapturedListener? = null

    /**
     * Volatile so that the capture thread sees stopCapture's write of false and leaves its loop.
     */
    @Volatile
    private var captureStarted = false

    fun setOnAudioFrameCapturedListener(listener: OnAudioFrameCapturedListener?) {
        this.listener = listener
    }

    fun isCaptureStarted(): Boolean = captureStarted

    fun startCapture(): Boolean {
        if (captureStarted) {
            return false
        }
        val bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL, ENCODING)
        // getMinBufferSize returns a negative error code when the device can't record this rate,
        // channel and encoding.
        if (bufferSize <= 0) {
            return false
        }
        val record = AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, CHANNEL, ENCODING, bufferSize)
        if (record.state != AudioRecord.STATE_INITIALIZED) {
            // A recorder that failed to initialize is still released, so its native resources are
            // not held.
            record.release()
            return false
        }
        record.startRecording()
        audioRecord = record
        captureStarted = true
        captureThread = Thread({
            val buffer = ByteArray(bufferSize)
            while (captureStarted) {
                val read = record.read(buffer, 0, bufferSize)
                // Reads of zero bytes and negative error codes are dropped, and the loop simply
                // reads again.
                if (read > 0) {
                    // copyOf(read) gives the listener an array of exactly the bytes read that the
                    // next read won't overwrite. For example, a read of 640 bytes into a 1280-byte
                    // buffer yields a 640-byte array.
                    listener?.onAudioFrameCaptured(buffer.copyOf(read))
                }
            }
        }, "normal audio capture").also { it.start() }
        return true
    }

    fun stopCapture() {
        if (!captureStarted) {
            return
        }
        captureStarted = false
        captureThread?.let {
            it.interrupt()
            try {
                // Waits at most one second for the loop to end. If the caller is interrupted while
                // waiting, its interrupt status is set again.
                it.join(1000)
            } catch (e: InterruptedException) {
                Thread.currentThread().interrupt()
            }
        }
        captureThread = null
        audioRecord?.let {
            // stop is called only while recording, but release is called in every case.
            if (it.recordingState == AudioRecord.RECORDSTATE_RECORDING) {
                it.stop()
            }
            it.release()
        }
        audioRecord = null
    }

    companion object {
        private const val SAMPLE_RATE = 16000
        private const val CHANNEL = AudioFormat.CHANNEL_IN_MONO
        private const val ENCODING = AudioFormat.ENCODING_PCM_16BIT
    }
}
