/*
 * Uploads one local file to "/upload/file", tagged with a business type and a destination name,
 * and reports the outcome to an optional listener. uploadFile checks the path and size, then
 * builds the JSON params and a single upload entry named "data". It starts an UploadTask whose
 * callback goes to onUploadResult. onUploadResult logs the result and calls onSuccess or onFailure
 * depending on the task result.
 */
package com.rendavel.onlineclass.helper

import android.text.TextUtils
import com.obvalia.network.HttpEngine
import com.obvalia.network.HttpTask
import com.obvalia.network.UploadTask
import com.obvalia.utils.LogEx
import org.json.JSONException
import org.json.JSONObject
import java.io.File

object UploadLogFile {
    interface OnUploadLog {
        fun onSuccess()
        fun onFailure(reason: String)
    }

    private fun onUploadResult(dest: String, log: OnUploadLog?, task: HttpTask) {
        val result = task.b
        if (result.a) {
            LogEx.a("upload log file success : " + dest)
            if (log != null) {
                log.onSuccess()
            }
        } else {
            LogEx.a("upload log file failed : " + task.b.d())
            if (log != null) {
                log.onFailure(task.b.d())
            }
        }
    }

    fun uploadFile(
        path: String?, dest: String, maxSize: Int, businessType: String,
        mimeType: String?,
        log: OnUploadLog?
    ) {
        if (TextUtils.isEmpty(path)) {
            return
        }
        val file = File(path)
        // An empty path, a missing file or a zero-length file returns silently, and the listener
        // is never called.
        if (!file.exists() || file.length() == 0L) {
            return
        }
        // maxSize is compared with the length in bytes. With maxSize 1048576, a 1048577-byte file
        // is skipped silently.
        if (file.length() > maxSize) {
            return
        }
        val params = JSONObject()
        try {
            params.put("busstype", businessType)
            params.put("filename", dest)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val upfiles: ArrayList<HttpEngine.UploadFile> = ArrayList<HttpEngine.UploadFile>()
        upfiles.add(
            HttpEngine.UploadFile(
                file,
                "data",
                mimeType ?: "application/octet-stream"
            )
        )
        val task = UploadTask(
            "/upload/file", null, upfiles, params
        ) { task -> onUploadResult(dest, log, task) }
        task.k()
    }
}
