/*
 * Sets up the task cache in the app's main process only, and only once the "monitor_task_cache"
 * gray flag is true. launchInMainProcess checks the process name and then registers an
 * asynchronous flag listener. A true value, whether it arrives ready or changed, builds a
 * CacheCore and hands it to SyncCacheManager.
 */
package com.obvalia.task_cache.launcher

import android.app.Application
import android.text.TextUtils
import cn.cydevex.gray.FunctionGray
import cn.cydevex.gray.IGrayValueGetter
import com.obvalia.task_cache.SyncCacheManager
import com.obvalia.task_cache.cache.CacheCore
import com.obvalia.task_cache.mode.CacheMode
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.LogEx
import com.obvalia.utils.PathManager

object HttpTaskCacheLauncher {
    private fun launcherCacheInMainProcess(application: Application) {
        // Both the ready and changed callbacks can reach initTaskCache, so it may run more than
        // once.
        FunctionGray.getGrayValueAsync("monitor_task_cache", object : IGrayValueGetter {
            override fun onNotReady(flag: String) {}
            override fun onValueChanged(name: String, value: Boolean) {
                if (value && "monitor_task_cache" == name) {
                    initTaskCache(application)
                }
            }

            override fun onValueReady(name: String, value: Boolean) {
                if (value && "monitor_task_cache" == name) {
                    initTaskCache(application)
                }
            }

            override fun onError(flag: String) {}
        })
    }

    @JvmStatic
    fun launchInMainProcess(application: Application) {
        val currentProcessName =
            AndroidPlatformUtil.getProcessName(android.os.Process.myPid())
        // If the process name cannot be resolved, nothing is started.
        if (TextUtils.isEmpty(currentProcessName)) return
        val packName = application.packageName
        // The main process is the one whose name equals the package name.
        if (currentProcessName == packName) {
            launcherCacheInMainProcess(application)
        }
    }

    private fun initTaskCache(application: Application) {
        LogEx.log("init task_cache in main process")
        // Stores in both modes, with count and interval set to 10, under "taskCache" appended
        // directly to the data directory path.
        val taskCache: CacheCore = CacheCore.Builder()
            .mode(CacheMode.BOTH)
            .maxCount(10)
            .interval(10)
            .path(PathManager.getInstance().getDataDir() + "taskCache")
            .build()
        SyncCacheManager.initialize(taskCache)
    }
}
