/*
 * Uploads a recorded audio file and then runs speech recognition on the uploaded URL, reporting
 * through a single (success, url, textOrError) callback. audioAsr first checks the path and copies
 * the file into the app's data directory when needed. It uploads the file as multipart field
 * "data" with a busstype tag and, on success, passes the returned url to audioUrlAsr for the
 * recognition request. Every failure reports false, an empty url and an error message in the third
 * slot.
 */
package com.obvalia.web.ai.recorder

import com.obvalia.network.HttpEngine
import com.obvalia.network.tasks.UploadTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.utils.ContextUtil
import com.obvalia.utils.file.MediaFiles
import com.obvalia.utils.storage.AppStoragePaths
import org.json.JSONObject
import java.io.File

/**上传oss，获得cdn链接
 */
object OssHelper {
    fun audioAsr(filePath: String?, callback: (Boolean, String, String) -> Unit) {
        // A null or empty path fails immediately, without any network call.
        if (filePath == null || filePath.isEmpty()) {
            callback.invoke(false, "", "找不到录音文件")
            return
        }

        val files = ArrayList<HttpEngine.UploadFile>()
        files.add(
            HttpEngine.UploadFile(
                File(copyFileToSandBox(filePath, "audio/amr")), "data", "audio/amr"
            )
        )
        val json = JSONObject()
        json.put("busstype", "rendavel_im_audio")
        val task = UploadTask(
            "/upload/onceaudio/notrans", null, files, json
        ) { result ->
            if (result.result.success) {
                // Uses the "url" field from the upload response; if it is missing, optString
                // yields an empty string, which is still sent for recognition.
                audioUrlAsr(result.result.data.optString("url")) { success, cdnUrl, text ->
                    callback.invoke(success, cdnUrl, text)
                }
            } else {
                callback.invoke(false, "", result.result.getErrorMessage())
            }
        }

        task.start()
    }

    private fun audioUrlAsr(url: String, callback: (Boolean, String, String) -> Unit) {
        HttpTaskBuilder("/aichatapi/aichat/ai/robot/asr")
            .putParam("cdnUrl", url)
            .setListener {
                if (it.result.success) {
                    val data = it.result.data
                    val ent = data?.optJSONObject("ent")
                    // A missing data or "ent" object gives empty text but still counts as success.
                    val text = ent?.optString("text") ?: ""
                    callback.invoke(true, url, text)
                } else {
                    callback.invoke(false, "", it.result.getErrorMessage())
                }
            }
            .build()
    }
    private fun copyFileToSandBox(filePath: String, mimeType: String): String {
        // Copies only when external storage is ready and AppStoragePaths rejects the path; for
        // example, "/x/y/rec.amr" becomes dataDir + "rec.amr".
        if (AppStoragePaths.isExternalStorageReady() && !AppStoragePaths.isValidPath(filePath)) {
            val mediaPath = AppStoragePaths.dataDir
            val sandBoxPath = mediaPath + filePath.substring(filePath.lastIndexOf("/") + 1)
            if (MediaFiles.copyExternalMedia(
                    ContextUtil.getAppContext(),
                    filePath,
                    sandBoxPath,
                    mimeType
                )
            ) {
                return sandBoxPath
            }
        }
        // Falls back to the original path whenever no copy was made or the copy failed.
        return filePath
    }
}
