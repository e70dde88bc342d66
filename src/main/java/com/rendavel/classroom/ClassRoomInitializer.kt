/*
 * Classroom module auto-initializer: preInitialize only logs. delayInitialize starts the
 * one-minute lesson alert listener first. For an Application context, it then moves statistics
 * setup and the reporter hookup onto a thread-pool executor, while the offline package manager and
 * its push handler are set up on the calling thread. The stability monitor and the launch log
 * event run whatever the context type.
 */
package com.rendavel.classroom

import android.app.Application
import android.content.Context
import cn.cydevex.offlinepackage.OfflinePkgManager
import cn.weldalor.push.distribute.PushMessageHandler
import com.campusboy.autoinit.interfaces.IAutoInitializer
import com.rendavel.classroom.base.helper.NewClassRoomLargeHelper
import com.rendavel.classroom.helper.LessonOneMinuteAlertManager
import com.rendavel.classroom.performance.AbnormalityMonitor
import com.rendavel.classroom.statistics.RendaVelStatistics
import com.obvalia.log.Param
import com.obvalia.log.TKLog
import com.obvalia.log.util.IStatisticsReporter
import com.obvalia.log.util.LoggerReporterUtils
import com.obvalia.network.HttpEngine
import com.obvalia.network.util.ThreadPool
import com.obvalia.talk.baseservice.query.ServerUrlUtil
import com.obvalia.utils.LogEx
import org.json.JSONObject

class ClassRoomInitializer: IAutoInitializer {

    override fun preInitialize(context: Context) {
        LogEx.error("RendaVel Classroom Initialize")
    }

    override fun delayInitialize(context: Context) {
        // 开启1分钟预约课弹窗逻辑监听管理。
        LessonOneMinuteAlertManager.instance.startListening()
        // A context that is not an Application skips statistics, the reporter and offline package
        // setup entirely.
        if (context is Application) {
            // These two steps run asynchronously and may finish after delayInitialize has
            // returned.
            ThreadPool.getExecutor().execute {
                // 【启动时初始化大数据】
                RendaVelStatistics.initStatistics(context)

                // 【设置日志上报方式】
                LoggerReporterUtils.statisticsReporter = object : IStatisticsReporter {
                    override fun reportEvent(
                        url: String,
                        data: JSONObject,
                        successAction: () -> Unit,
                        errorAction: () -> Unit
                    ) {
                        // Each report is posted asynchronously, and exactly one of successAction
                        // or errorAction runs, depending on it.success.
                        HttpEngine.getInstance(context).postAsync(url, data) {
                            if (it.success) {
                                successAction()
                            } else {
                                errorAction()
                            }
                        }
                    }
                }
            }

            // 【启动初始化离线包模块】
            val isLaneEnabled = NewClassRoomLargeHelper.isLaneModeEnabled(context)
            // Outside lane mode the lane name is empty. A null from getCurrentLaneName is also
            // turned into an empty string when passed to init.
            val laneName = if (isLaneEnabled) {
                NewClassRoomLargeHelper.getCurrentLaneName(context)
            } else {
                ""
            }
            OfflinePkgManager.init(ServerUrlUtil.isProduction(), laneName ?: "")
            // Push messages tagged offline_package are routed to OfflinePkgManager.onPushMessage,
            // registered only after the manager has been initialized.
            PushMessageHandler.register(
                "offline_package",
                OfflinePkgManager::onPushMessage
            )
        }


        // 【启动开启课堂功能稳定性指标的检查】
        AbnormalityMonitor.reportInBackground()

        // 【上报启动打点】
        TKLog.logNamedParam("launch", Param())
    }
}
