/*
 * Uploads a recorded audio file. It first copies the file to a timestamp-named backup next to the
 * original and checks that the backup is non-empty. If needed it copies that backup into the app
 * data directory, then sends it as a multipart "data" part with filename and business-type
 * metadata. When the task completes, it deletes any data-dir copy and deletes or empties the
 * backup. It then reports either an audioUrl Param or an error with the response body and code to
 * the RtcCallback.
 */
package com.rendavel.classroom.base.helper

import android.text.TextUtils
import com.rendavel.rtc.callback.RtcCallback
import com.obvalia.log.Param
import com.obvalia.network.HttpEngine
import com.obvalia.network.HttpTask
import com.obvalia.network.tasks.UploadTask
import com.obvalia.utils.ContextUtil
import com.obvalia.utils.file.FileIo
import com.obvalia.utils.file.MediaFiles
import com.obvalia.utils.storage.AppStoragePaths
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.io.FileWriter

object AiClassAudioUpload {

    /**
     * 重新定义文件地址
     * @param rawPath 原始数据地址
     * @param typeName 文件类型
     * @return 新的文件地址
     */
    private fun resolveStoragePath(
        rawPath: String,
        typeName: String
    ): String {
        // A copy happens only when external storage is ready and AppStoragePaths rejects the path.
        var path = rawPath
        if (AppStoragePaths.isExternalStorageReady()
            && !AppStoragePaths.isValidPath(path)
        ) {
            // The file name after the last slash is appended to the data dir, so "/a/b/1234.aac"
            // becomes getDataDir() + "1234.aac". A path without a slash gives index -1 + 1 = 0 and
            // keeps the whole string.
            val to = AppStoragePaths.getDataDir() + path.substring(
                path.lastIndexOf(
                    "/"
                ) + 1
            )
            val success = MediaFiles.copyExternalMedia(
                ContextUtil.getAppContext(),
                path,
                to,
                typeName
            )
            // If the copy fails, the original path is returned unchanged.
            if (success) {
                path = to
            }
        }
        return path
    }


    /**
     * 处理音频上传结果
     */
    private fun handleUploadResult(
        file: File,
        callback: RtcCallback,
        logTag: String,
        task: HttpTask
    ) {
        // If the backup cannot be deleted, it is truncated to zero length instead. Failures while
        // truncating are only printed.
        if (!file.delete()) {
            try {
                val writer = FileWriter(file, false)
                writer.write("")
                writer.flush()
                writer.close()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        // Success needs both a successful result and a non-empty "url" in its data. Either failure
        // is reported with the response body and errorCode.
        if (task.result.success) {
            val url = task.result.data.optString("url")
            if (!TextUtils.isEmpty(url)) {
                val param = Param()
                param.put("audioUrl", url)
                callback.onSuccess(param)
            } else {
                callback.onError(
                    logTag,
                    "url is empty: ${task.result.body}",
                    task.result.errorCode
                )
            }
        } else {
            callback.onError(
                logTag,
                "response invalid:${task.result.body}, err: ${task.result.throwable}",
                task.result.errorCode
            )
        }
    }

    /**
     * 上传音频
     */
    fun uploadAudio(
        callback: RtcCallback?,
        path: String
    ) {
        // With no callback the method returns at once and nothing is uploaded.
        callback ?: return
        val logTag = "classroom"
        val recordFile = File(path)
        if (!recordFile.exists()) {
            callback.onError(logTag, "audio file not exit", -1)
            return
        }
        if (recordFile.length() == 0L) {
            callback.onError(logTag, "audio file size is zero", -1)
            return
        }
        val parentPath: File? = recordFile.parentFile
        // The backup name is the current time in milliseconds, for example "1234.aac". It is
        // created in the same directory as the recording.
        val savePath = System.currentTimeMillis().toString() + ".aac"
        val file = File(
            parentPath,
            savePath
        )
        try {
            val result = FileIo.copyFileTo(
                recordFile,
                file
            )
            if (!result) {
                callback.onError(logTag, "back file failure", -1)
                return
            }
        } catch (e: Throwable) {
            callback.onError(logTag, "backup file failure: $e", -1)
            return
        }
        // This re-checks the backup itself after the copy and rejects it if it is missing or
        // empty.
        if (!file.exists()) {
            callback.onError(logTag, "audio file not exits", -1)
            return
        }
        if (file.length() == 0L) {
            callback.onError(logTag, "audio file length is zero", -1)
            return
        }
        val uploadFiles = ArrayList<HttpEngine.UploadFile>()
        //处理数据存储路径
        val resultPath = resolveStoragePath(file.absolutePath, "audio/amr")
        val f = File(resultPath)
        uploadFiles.add(
            HttpEngine.UploadFile(
                f,
                "data",
                "audio/amr"
            )
        )
        val info = JSONObject()
        try {
            info.put("filename", file.name)
            info.put("busstype", "rendavel_im_audio")
        } catch (e: JSONException) {
            callback.onError(logTag, "error occurred : $e", -1)
            return
        }
        val task = UploadTask(
            "/upload/multiroom/audio",
            null,
            uploadFiles,
            info
        ) {
            // f is deleted only when it is a separate data-dir copy. The backup is handled by
            // handleUploadResult, and the recording at path is never deleted here.
            if (f.absolutePath != file.absolutePath) {
                f.delete()
            }
            handleUploadResult(
                file,
                callback,
                logTag,
                it
            )
        }
        // The result reaches the callback later, through the completion lambda.
        task.start()
    }
}
