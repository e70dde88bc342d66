/*
 * Fronts the audio recorder with a record-permission check and relays its results to the caller's
 * listener. Starting records at once when permission is held; otherwise it requests permission
 * from the context's activity and starts on grant, reporting a CODE_PERMISSION failure on denial
 * or when no activity is found. It registers itself as the recorder's listener so success and
 * failure clear the recording flag before being passed on.
 */
package com.obvalia.web.ai.recorder.utils

import android.app.Activity
import android.content.Context

import cn.cydevex.util.ContextUtil

import com.obvalia.utils.permission.PermissionHelper
import com.obvalia.web.R
import com.obvalia.web.ai.recorder.interfaces.RecordeListener

class VoiceRecorderHelper(val context: Context, val listener: RecordeListener) : RecordeListener {
    private val mAudioRecorder = NormalAudioRecorder(context, this)
    private var mIsRecording = false

    companion object {
        const val CODE_PERMISSION = 1001
    }

    fun startRecorder() {
        if (!PermissionHelper.getInstance().hasRecordAudioPermission(context)) {
            // Ask for the record permission first and start only once it is granted
            val activity: Activity? = ContextUtil.getActivity(context)
            if (activity != null) {
                PermissionHelper.getInstance().requestRecordAudio(
                    activity
                ) { granted ->
                    if (granted) {
                        realStartRecorder()
                    } else {
                        listener.onRecordFailed(
                            CODE_PERMISSION,
                            context.getString(R.string.record_failed)
                        )
                    }
                }
            } else {
                listener.onRecordFailed(
                    CODE_PERMISSION,
                    context.getString(R.string.record_failed)
                )
            }
        } else {
            realStartRecorder()
        }
    }

    private fun realStartRecorder() {
        mAudioRecorder.startRecorder()
        // onRecordStart comes from here, not from the recorder, so it fires right after capture is
        // requested even if the recorder was already released.
        listener.onRecordStart()
        mIsRecording = true
    }

    fun cancelRecord() {
        // A silent stop makes the recorder discard audio without any callback, so the flag is
        // cleared here.
        mIsRecording = false
        mAudioRecorder.stopRecorder(true)
    }

    fun stopRecord() {
        mAudioRecorder.stopRecorder(false)
    }

    fun release() {
        mIsRecording = false
        mAudioRecorder.release()
    }

    override fun onRecordStart() {
    }

    override fun onRecordSuccess(filePath: String, recordLength: Long) {
        mIsRecording = false
        listener.onRecordSuccess(filePath, recordLength)
    }

    override fun onRecordFailed(code: Int, msg: String) {
        mIsRecording = false
        listener.onRecordFailed(code, msg)
    }

}
