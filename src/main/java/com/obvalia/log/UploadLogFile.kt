/*
 * Uploads one log file to /upload/file and reports the outcome through an optional callback.
 * uploadLogFile checks the path and size, builds a JSON object holding the business type and
 * destination name, and wraps the file as the data part. It then starts an UploadTask whose
 * completion lambda passes the task to handleUploadResult. If the task is rejected at start, an
 * analytics event is sent through reflection, and the callback gets neither result.
 */
package com.obvalia.log

import android.content.Context

import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.network.HttpEngine
import com.obvalia.network.HttpEngine.UploadFile
import com.obvalia.network.HttpTask
import com.obvalia.network.tasks.UploadTask
import com.obvalia.utils.ContextUtil
import com.obvalia.utils.LogEx

import java.io.File
import java.util.concurrent.RejectedExecutionException

import org.json.JSONException
import org.json.JSONObject

object UploadLogFile {

    interface OnUploadLog {
        fun onError(error: String)
        fun onSuccess()
    }

    /**
     * Reads the finished task's result; a null callback still leaves the log line.
     */
    private fun handleUploadResult(
        fileName: String,
        onUploadLog: OnUploadLog?,
        httpTask: HttpTask
    ) {
        val result = httpTask.result
        if (result.success) {
            LogEx.log("upload log file success : $fileName")
            onUploadLog?.onSuccess()
        } else {
            LogEx.log("upload log file failed : ${result.getErrorMessage()}")
            onUploadLog?.onError(httpTask.result.getErrorMessage())
        }
    }

    fun uploadLogFile(
        logPath: String?,
        dest: String,
        maxFileSize: Int,
        businessType: String,
        uploadFileType: String?,
        onUploadLog: OnUploadLog?
    ) {
        // A null or empty path, a missing file, an empty file or one over maxFileSize bytes
        // returns without calling onUploadLog. For example, with maxFileSize 1048576 a
        // 2097152-byte file stops here.
        if (logPath.isNullOrEmpty()) {
            return
        }
        val sourceFile = File(logPath)
        if (!sourceFile.exists()
            || sourceFile.length() == 0L
            || sourceFile.length() > maxFileSize
        ) {
            return
        }


        val jsonObject = JSONObject()
        // A JSONException is only printed, and the upload goes on with whichever fields were set.
        try {
            jsonObject.put("busstype", businessType)
            jsonObject.put("filename", dest)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val mUploadFileList = ArrayList<UploadFile>()
        // A null type falls back to application/octet-stream.
        val uploadFileType = uploadFileType ?: "application/octet-stream"
        mUploadFileList.add(UploadFile(
            sourceFile, "data", uploadFileType))
        val uploadTask = UploadTask(
            "/upload/file",
             HttpEngine.getInstance(ContextUtil.getContext()),
             mUploadFileList,
             jsonObject) { task -> handleUploadResult(dest, onUploadLog, task) }
        // RejectedExecutionException is caught here, so the caller never sees it and onUploadLog
        // is not called.
        try {
            uploadTask.start()
        } catch (e: RejectedExecutionException) {
            reportAnalyticsEvent(ContextUtil.getContext(), "RejectedExecutionException", "/upload/file")
        }
    }

    /**
     * Calls UMAnalyticsHelper.reportEvent(Context, String, String) by reflection with a null
     * receiver, which succeeds only for a static method. Any failure, including a missing method,
     * is printed and swallowed.
     */
    fun reportAnalyticsEvent(context: Context, id: String, tag: String) {
        try {
            val method = UMAnalyticsHelper::class.java.getDeclaredMethod("reportEvent", Context::class.java, String::class.java, String::class.java)
            method.isAccessible = true
            method.invoke(null, context, id, tag)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
