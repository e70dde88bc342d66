/*
 * Runs the classroom module's startup work as an IAutoInitializer. preInitialize only writes a
 * debug log. delayInitialize sets up the one-minute lesson alert, statistics, a log reporter that
 * sends over HTTP, and the offline package manager with its push handler. It then starts the
 * abnormality monitor and logs a launch event.
 */
package com.jalroria.classroom

import android.app.Application
import android.content.Context

import cn.cydevex.offlinepackage.OfflinePkgManager
import cn.weldalor.push.distribute.PushMessageHandler

import com.jalroria.classroom.helper.LessonOneMinuteAlertManager
import com.jalroria.classroom.performance.AbnormalityMonitor
import com.jalroria.classroom.statistics.RendaVelStatistics
import com.campusboy.autoinit.interfaces.IAutoInitializer
import com.rendavel.classroom.base.helper.NewClassRoomLargeHelper
import com.obvalia.log.Param
import com.obvalia.log.TKLog
import com.obvalia.log.util.IStatisticsReporter
import com.obvalia.log.util.LoggerReporterUtils
import com.obvalia.network.HttpEngine
import com.obvalia.network.util.ThreadPool
import com.obvalia.talk.baseservice.query.ServerUrlUtil
import com.obvalia.utils.LogEx

import org.json.JSONObject

class ClassRoomInitializer : IAutoInitializer {
    override fun preInitialize(context: Context) {
        LogEx.debug("Acme Classroom Initialize")
    }

    /**
     * The work that needs an Application runs only when the context is one. With any other
     * context, just the alert manager, the abnormality monitor and the launch event run.
     */
    override fun delayInitialize(context: Context) {
        LessonOneMinuteAlertManager.init()
        if (context is Application) {
            // Statistics setup and reporter installation are handed to the pool executor, so they
            // may complete after the rest of this method. LoggerReporterUtils has no reporter
            // until that task runs.
            ThreadPool.getExecutor().execute {
                RendaVelStatistics.init(context)
                LoggerReporterUtils.setReporter(object : IStatisticsReporter {
                    override fun report(
                        url: String,
                        data: JSONObject,
                        success: () -> Unit,
                        failed: () -> Unit
                    ) {
                        // Each report becomes a POST of the JSON body. The callback's
                        // Result.success flag picks which of the caller's two callbacks runs, so
                        // exactly one of them fires per finished request.
                        HttpEngine.getInstance().post(url, data) { result ->
                            dispatchResult(success, failed, result)
                        }
                    }

                    private fun dispatchResult(
                        success: () -> Unit,
                        failed: () -> Unit,
                        result: HttpEngine.Result
                    ) {
                        if (result.success) {
                            success()
                        } else {
                            failed()
                        }
                    }

                })
            }
            // The offline package tag is used only when large classes are enabled. Otherwise it is
            // empty, and a null tag is turned into an empty string on the next line.
            val offlinePkgUrl =
                if (NewClassRoomLargeHelper.isLargeClassEnabled(context)) NewClassRoomLargeHelper.getLargeClassTag(context) else ""
            OfflinePkgManager.init(ServerUrlUtil.getBaseUrl(), offlinePkgUrl ?: "")
            // Push messages of type "offline_package" go to the manager. It is registered right
            // after init, so the handler never runs on an uninitialised manager.
            PushMessageHandler.register("offline_package", OfflinePkgManager::onPushMessage)
        }
        AbnormalityMonitor.start()
        TKLog.logEvent("launch", Param())
    }
}
