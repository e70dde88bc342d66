/*
 * Builds the URLs that load a classroom web page, either the live or replay room or the prepare
 * page. Both methods honour a test_url intent extra before anything else and turn a plain
 * filesystem path into a file URI. They then either append the caller's query string or compose
 * their own parameters with Locale.US formatting.
 */
package com.jalroria.classroom.newroom.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.obvalia.log.TKLog
import com.obvalia.utils.AndroidPlatformUtil
import java.io.File
import java.util.Locale

object ClassRoomUrlMaker {

    fun buildUrl(
        context: Context,
        intent: Intent,
        path: String?,
        project: String?,
        strQuery: String?,
        strSuffix: String,
        isReplay: Boolean,
        roomId: Long,
        lessonId: Long,
        orderId: Long,
        openAudioVideo: Int,
        popupHighlight: Int): String {
        if (intent.hasExtra("test_url")) {
            return intent.getStringExtra("test_url") ?: ""
        }
        // project is only checked for null here; if either value is missing, the method logs and
        // returns an empty string.
        if (path == null || project == null) {
            TKLog.error("ClassRoomNewActivity", "params invalid ---> path = $path, project = $project")
            return ""
        }
        var projectPath = path
        // Prefix test only: anything starting with http or file is kept as is, and any other path
        // becomes a file URI whether or not the file exists, because the existence check only
        // feeds the log.
        if (!projectPath.startsWith("http") && !projectPath.startsWith("file")) {
            val file = File(path)
            val exists = file.exists()
            TKLog.info("ClassRoomNewActivity", "project file $path exists = $exists")
            projectPath = Uri.fromFile(file).toString()
        }
        // A supplied query replaces all generated parameters; it is appended directly if it
        // already holds a ? and after an added ? otherwise.
        if (!TextUtils.isEmpty(strQuery)) {
            projectPath = if (strQuery!!.contains("?")) {
                "$projectPath$strQuery"
            } else {
                "$projectPath?$strQuery"
            }
        } else {
            val height = AndroidPlatformUtil.getStatusBarHeight(context)
            projectPath = if (isReplay) {
                // Locale.US is passed, so %d always writes ASCII digits whatever the device
                // locale.
                String.format(
                    Locale.US,
                    "%s?roomid=%d&lessonid=%d&openaudiovideo=%d" +
                            "&orderid=%d&popuphighlight=%d" +
                            "&width=%d&height=%d&statusBarHeight=%d#/%s",
                    projectPath,
                    roomId,
                    lessonId,
                    openAudioVideo,
                    orderId,
                    popupHighlight,
                    context.resources.displayMetrics.widthPixels,
                    context.resources.displayMetrics.heightPixels,
                    height,
                    "replay"
                )
            } else {
                String.format(
                    Locale.US,
                    "%s?roomid=%d&lessonid=%d&openaudiovideo=%d" +
                            "&width=%d&height=%d&statusBarHeight=%d#/%s",
                    projectPath,
                    roomId,
                    lessonId,
                    openAudioVideo,
                    context.resources.displayMetrics.widthPixels,
                    context.resources.displayMetrics.heightPixels,
                    height,
                    strSuffix
                )
            }
        }
        return projectPath
    }

    fun buildPrepareUrl(intent: Intent, path: String?, lessonId: Long, orderId: Long, strQuery: String?): String {
        if (intent.hasExtra("test_url")) {
            return intent.getStringExtra("test_url") ?: ""
        }
        // A null or empty path yields an empty string.
        if (TextUtils.isEmpty(path)) {
            return ""
        }
        var projectPath = path
        if (!projectPath!!.startsWith("http") && !projectPath.startsWith("file")) {
            projectPath = Uri.fromFile(File(path)).toString()
        }
        // orderId is sent as prepareid, and unlike buildUrl the query is joined with & after the
        // fixed parameters, so it should not start with ?; lesson 7, order 9 and query a=1 give
        // ?type=prepare&lessonid=7&prepareid=9&a=1 after the path.
        projectPath = if (!TextUtils.isEmpty(strQuery)) {
            String.format(
                Locale.US,
                "%s?type=prepare&lessonid=%d&prepareid=%d&%s",
                projectPath,
                lessonId,
                orderId,
                strQuery
            )
        } else {
            String.format(
                Locale.US,
                "%s?type=prepare&lessonid=%d&prepareid=%d",
                projectPath,
                lessonId,
                orderId
            )
        }
        return projectPath
    }
}
