/*
 * Uploads one local file as a multipart POST to /upload/file through the shared HttpEngine. It
 * reports the stored file's uri, or an error message, through OnUploadLog. The input is rejected
 * early when the path is empty, the file is missing, the file is empty or the file exceeds
 * maxSize. In those cases neither callback fires. A file outside the app's storage may first be
 * copied into the app data directory.
 */
package com.rendavel.rtc.utils

import android.text.TextUtils
import com.obvalia.network.HttpEngine
import com.obvalia.network.tasks.UploadTask
import com.obvalia.utils.ContextUtil
import com.obvalia.utils.LogEx
import com.obvalia.utils.file.MediaFiles
import com.obvalia.utils.storage.AppStoragePaths
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.util.concurrent.RejectedExecutionException

object UploadLogFile {
    interface OnUploadLog {
        fun onSuccess(uri: String?)
        fun onFailure(message: String)
    }

    fun uploadFile(
        localPath: String?,
        dest: String,
        maxSize: Int,
        businessType: String,
        mimeType: String,
        onUploadLog: OnUploadLog?
    ) {
        if (TextUtils.isEmpty(localPath)) {
            return
        }

        val file = File(localPath!!)
        // The size check runs on the original path before any copy; with maxSize 1048576, a
        // 1048577-byte file returns here silently.
        if (!file.exists() || 0L == file.length() || file.length() > maxSize) {
            return
        }

        // 创建上传参数
        val postParams = JSONObject().apply {
            // put only throws for invalid keys or values, so a failure just leaves that field out
            // of the form.
            try {
                put("busstype", businessType)
                put("filename", dest)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        // 创建文件列表
        val uploadFiles = ArrayList<HttpEngine.UploadFile>().apply {
            // The multipart part is named data and carries the caller's mime type whether or not
            // the file was copied.
            val filePath = resolveUploadPath(localPath, mimeType)
            add(HttpEngine.UploadFile(File(filePath), "data", mimeType))
        }

        // 获取HTTP引擎
        val engineExt = HttpEngine.getInstance(
            ContextUtil.getContext()
        )

        // 创建上传任务
        val uploadTask = UploadTask("/upload/file", engineExt, uploadFiles, postParams) { httpTask ->
            if (httpTask.result.success) {
                LogEx.debug("upload log file success : $dest")
                // The uri is read from data.ent.uploadRes.uri; if any level is missing, onSuccess
                // receives null even though the request succeeded.
                onUploadLog?.onSuccess(
                    httpTask.result?.data?.optJSONObject("ent")?.optJSONObject("uploadRes")?.optString(
                        "uri"
                    )
                )
            } else {
                LogEx.debug("upload log file failed : ${httpTask.result.errorMessage}")
                onUploadLog?.onFailure(httpTask.result.errorMessage)
            }
        }

        // start can be refused by a saturated executor; the refusal is turned into an onFailure
        // call instead of an exception for the caller.
        try {
            uploadTask.start()
        } catch (e: RejectedExecutionException) {
            // 处理线程池拒绝异常
            onUploadLog?.onFailure("RejectedExecutionException on task /upload/file")
        }
    }

    /**
     * 外部存储可用且路径不在应用目录内时，将文件复制到应用data目录后再上传；复制失败则使用原路径。
     */
    private fun resolveUploadPath(filePath: String, mimeType: String): String {
        // When external storage is not ready, or the path is already inside app storage, the
        // original path is used unchanged.
        if (AppStoragePaths.isExternalStorageReady() && !AppStoragePaths.isValidPath(filePath)) {
            // 拼装应用data目录路径
            val fileName = filePath.substring(filePath.lastIndexOf("/") + 1)
            val dest = "${AppStoragePaths.getDataDir()}$fileName"
            val ctx = ContextUtil.getContext()
            if (MediaFiles.copyExternalMedia(ctx, filePath, dest, mimeType)) {
                return dest
            }
        }
        return filePath
    }
}
