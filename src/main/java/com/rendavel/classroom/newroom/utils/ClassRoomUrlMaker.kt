/*
 * Builds the URL a classroom web page loads from, for a live or replay room or for lesson
 * preparation. Both builders first honour a test_url intent extra. They then turn a local path
 * into a file URI and pass http or file paths through unchanged. buildUrl appends room, lesson and
 * screen-metric parameters unless an address query replaces them all. buildPrepareUrl appends
 * preparation ids and optional extra parameters.
 */
package com.rendavel.classroom.newroom.utils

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
            projectId: String?,
            addressQuery: String?,
            strSuffix: String,
            isReplay: Boolean,
            roomId: Long,
            lessonId: Long,
            cosId: Long,
            openAudioVideo: Int,
            popupHighlight: Int,
    ): String {
        // A test_url extra wins over every argument. If its value is null, the result is an empty
        // string.
        if (intent.hasExtra("test_url")) {
            return intent.getStringExtra("test_url") ?: ""
        }
        // Returns an empty string after logging which of path or projectId was null. projectId is
        // not used past this check.
        if (path == null || projectId == null) {
            TKLog.monitorMessage(
                    "ClassRoomNewActivity",
                    "params invalid ---> path = $path, project = $projectId"
            )
            return ""
        }
        val finalPath = if (path.startsWith("http") || path.startsWith("file")) {
            path
        } else {
            val file = File(path)
            TKLog.logMessage("ClassRoomNewActivity", "project file $path exists = ${file.exists()}")
            Uri.fromFile(file).toString()
        }
        // A non-empty addressQuery replaces all generated parameters. "a=1" yields path?a=1, while
        // "?a=1" is appended directly, giving path?a=1.
        if (!TextUtils.isEmpty(addressQuery)) {
            if (addressQuery!!.contains("?")) {
                return "$finalPath$addressQuery"
            }
            return "$finalPath?$addressQuery"
        }
        val statusBarHeight = AndroidPlatformUtil.getStatusBarHeight(context)
        val metrics = context.resources.displayMetrics
        // Replay adds orderid (taken from cosId) and popuphighlight, and always routes to
        // #/replay, ignoring strSuffix. Live routes to #/ followed by strSuffix.
        return if (isReplay) {
            val formatter =
                    "%s?roomid=%d&lessonid=%d&openaudiovideo=%d" +
                            "&orderid=%d&popuphighlight=%d" +
                            "&width=%d&height=%d&statusBarHeight=%d#/%s"
            // Locale.US keeps the %d numbers in ASCII digits whatever the device locale is.
            String.format(
                    Locale.US,
                    formatter,
                    finalPath,
                    roomId,
                    lessonId,
                    openAudioVideo,
                    cosId,
                    popupHighlight,
                    metrics.widthPixels,
                    metrics.heightPixels,
                    statusBarHeight,
                    "replay"
            )
        } else {
            val formatter =
                    "%s?roomid=%d&lessonid=%d&openaudiovideo=%d" +
                            "&width=%d&height=%d&statusBarHeight=%d#/%s"
            String.format(
                    Locale.US,
                    formatter,
                    finalPath,
                    roomId,
                    lessonId,
                    openAudioVideo,
                    metrics.widthPixels,
                    metrics.heightPixels,
                    statusBarHeight,
                    strSuffix
            )
        }
    }

    fun buildPrepareUrl(
            intent: Intent,
            path: String?,
            roomId: Long,
            lessonId: Long,
            extraParams: String?,
    ): String {
        if (intent.hasExtra("test_url") == true) {
            return intent.getStringExtra("test_url") ?: ""
        }
        if (path.isNullOrEmpty()) {
            return ""
        }
        val finalUrl = if (path.startsWith("http") || path.startsWith("file")) {
            path
        } else {
            Uri.fromFile(File(path)).toString()
        }

        // extraParams is passed as an argument, so a '%' inside it is kept as plain text.
        val formatter = if (!extraParams.isNullOrEmpty()) {
            "%s?type=prepare&lessonid=%d&prepareid=%d&%s"
        } else {
            "%s?type=prepare&lessonid=%d&prepareid=%d"
        }
        // When extraParams is null or empty, the shorter format has no slot for it, and
        // String.format ignores the surplus argument.
        return String.format(
                Locale.US,
                formatter,
                finalUrl,
                roomId,
                lessonId,
                extraParams
        )
    }
}
