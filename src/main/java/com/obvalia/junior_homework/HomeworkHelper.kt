/*
 * Opens a homework web page once an offline package is ready. A private listener takes
 * OfflinePkgManager callbacks and shows or dismisses a progress HUD when its context is an
 * Activity. On a usable path it appends a query built from its homework, lesson, source and extra
 * fields, then navigates to a landscape web view route through ARouter. The fields are read only
 * when a callback fires, so they must be set before the package request starts. The companion
 * object is empty.
 */
package com.obvalia.junior_homework

import android.app.Activity
import android.content.Context
import android.net.Uri

import cn.cydevex.offlinepackage.OPListener
import cn.cydevex.offlinepackage.OfflinePkgManager
import cn.cydevex.ui.widget.XCProgressHUD
import com.rendavel.classroom.base.helper.OfflinePackageHelper

import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.log.TKLog

import java.io.File

class HomeworkHelper {


    /**
     * One instance serves a whole request, including its own retry, so its fields and retry state
     * carry over from the first attempt to the second.
     */
    private class OpenNewHomeworkListener: OPListener {

        var context: Context? = null
        var homeworkId = 0L
        var lessonId = 0L
        var sourceType = 0
        var extraParams: String? = null

        /**
         * Set on the first failed download and never cleared, so each instance asks for the
         * package again at most once and logs any later failure.
         */
        private var retried = false

        override fun onProgress(
            project: String,
            progress: Int,
            total: Int
        ) {
            // Copied to a local so the smart cast to Activity holds; the field is a mutable var
            // and cannot be smart-cast itself.
            val tmpContext = context
            if (tmpContext is Activity) {
                // Called on every progress tick; the HUD is dismissed in onDownloadSuccess or
                // onDownloadFailed.
                XCProgressHUD.show(tmpContext)
            }
        }

        override fun onDownloadSuccess(project: String, localPath: String) {
            val tmpContext = context
            if (tmpContext is Activity) {
                XCProgressHUD.dismiss(tmpContext)
            }
            // An empty path opens nothing and only writes a log line.
            if (!localPath.isNullOrEmpty()) {
                openHomeworkUrl(homeworkId, localPath)
            } else {
                TKLog.logMessage(
                    "homework",
                    "project: $project url is empty")
            }
        }

        /**
         * The first failure requests the classroom review package again with this same listener; a
         * later failure is only logged.
         */
        override fun onDownloadFailed(project: String, outOfSpace: Int) {
            val tmpContext = context
            if (tmpContext is Activity) {
                XCProgressHUD.dismiss(tmpContext)
            }
            // Request the package again with this listener
            if (!retried) {
                retried = true
                // Passes this same listener, so the second attempt reuses its fields and finds
                // retried already true. The request asks for the classroom review path, not the
                // project named in the callback.
                OfflinePkgManager.getProject(
                    OfflinePackageHelper.getClassroomReviewPath(), "",
                    this)
            } else {
                TKLog.logMessage(
                    "homework",
                    "project download failed: $project")
            }
        }

        override fun onUnzipSuccess(
            project: String,
            downgradeUrl: String
        ) {
            // The unzip result is handled like a download path: empty is logged, otherwise opened.
            if (downgradeUrl.isNullOrEmpty()) {
                TKLog.logMessage(
                    "homework",
                    "project: $project url is empty")
            } else {
                openHomeworkUrl(homeworkId, downgradeUrl)
            }
        }

        override fun onUnzipFailed(project: String, outOfSpace: Int) {
            TKLog.logMessage(
                "homework",
                "project not exist: $project")
        }

        private fun openHomeworkUrl(homeworkId: Long, url: String) {
            var homeworkType: String
            var homeworkUrl =
                if (url.startsWith("http") || url.startsWith("file")) {
                    url
                } else {
                    Uri.fromFile(
                        File(url)).toString()
                }

            // With homeworkId 12, lessonId 34 and sourceType 2 this gives
            // ?homeworkid=12&lessonid=34&src=2&rendavel_orientation=h&rendavel_fullscreen=1&disable_back_icon=1&hide_close_button=1&bg_color=%2330d1ff&rendavel_immersive=1,
            // where %23 is a percent-encoded '#'.
            homeworkType = "?homeworkid=" +
                    homeworkId +
                    "&lessonid=" +
                    lessonId +
                    "&" +
                    "src" +
                    "=" +
                    sourceType +
                    "&" +
                    "rendavel_orientation" +
                    "=h&" +
                    "rendavel_fullscreen" +
                    "=1&" +
                    "disable_back_icon" +
                    "=1&" +
                    "hide_close_button" +
                    "=1&" +
                    "bg_color" +
                    "=%2330d1ff&" +
                    "rendavel_immersive" +
                    "=1"

            // extraParams is appended without encoding, so it must already be in key=value form,
            // for example a=1&b=2.
            homeworkType += (if (extraParams.isNullOrEmpty()) "" else "&$extraParams")
            homeworkUrl += homeworkType
            // The finished URL goes out as the url string extra of the landscape web view route.
            ARouter.getInstance().build(
                    "/webview/web/webview/land").withString("url",
                    homeworkUrl).navigation()
        }
    }

    companion object {
    }


}
