/*
 * Wraps one HttpTask as its listener to add a single retry on network errors, an optional cache,
 * and lifecycle cancellation. execute() starts reading the cached body on an IO coroutine, then
 * starts the task at once, so either the cache or the network may finish first. onTaskFinish
 * restarts the task once on error code -11 unless suffix is in noRetryPaths; otherwise it stops
 * observing the owner, reports the network result and caches a successful body. resultReported
 * keeps a late cache read from replacing a network result already delivered, and ON_DESTROY
 * cancels the task. task and cacheConfig must be set before execute().
 */
package com.obvalia.talk.baseservice.query

import android.text.TextUtils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import com.obvalia.network.HttpEngine
import com.obvalia.network.HttpTask
import com.obvalia.task_cache.SyncCacheManager
import com.obvalia.utils.LogEx

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okio.ByteString.Companion.encodeUtf8

import org.json.JSONException
import org.json.JSONObject

/**
 * 接口请求重试策略
 * 1. 网络错误时重试一次;
 * 2. 观察 LifeCycleOwner;
 */
class HttpTaskRetryStrategy(private val owner: LifecycleOwner?, private val suffix: String, private val listener: HttpTask.Listener?)
    : HttpTask.Listener, LifecycleObserver {

    companion object {

        /**
         * Matched against suffix by exact string equality; a -11 failure on these paths is
         * reported at once, with no retry.
         */
        private val noRetryPaths = arrayListOf(
            "/push/unbind",
            "/account/uptoken",
            "/account/nonce_uptoken"
        )
    }

    /**
     * onTaskFinish retries only while this is 0, so each instance retries at most once.
     */
    private var retryCount = 0
    var task : HttpTask? = null

    /**
     * MD5 hex of cacheConfig.undressedCacheKey, computed once and shared by the cache read and the
     * cache write.
     */
    private var cacheKey: String? = null

    /**
     * Body read from the cache; onTaskFinish compares it with the network body to spot unchanged
     * data.
     */
    private var cachedData: String? = null

    /**
     * 是否已向 listener 回调
     */
    private var resultReported = false

    var cacheConfig =CacheConfig()

    init {
        owner?.lifecycle?.let {
            LogEx.debug("RetryStrategy - AddObserver")
            it.addObserver(this)
        }
    }

    /**
     * Stays null when undressedCacheKey is null; once set, it is never recomputed.
     */
    private fun computeCacheKey() {
        if (TextUtils.isEmpty(cacheKey)) {
            cacheConfig.undressedCacheKey?.let {
                cacheKey = it.encodeUtf8().md5().hex()
            }
        }
    }

    /**
     * False when nothing was read from the cache; otherwise the bodies must be exactly equal.
     */
    private fun matchesCachedData(task: HttpTask?): Boolean {
        return task != null && cachedData != null && task.result.body == cachedData
    }

    private fun loadCache() {
        CoroutineScope(Dispatchers.IO).launch {
            computeCacheKey()
            cachedData = SyncCacheManager.getInstance().readCache(cacheKey!!, String::class.java).value as String?
            if (cachedData == null) {
                return@launch
            }
            // Checking resultReported on the main thread keeps older cached data from being
            // reported after a network result was delivered.
            withContext(Dispatchers.Main) {
                if (!resultReported) {
                    task?.let {
                        // Replaces the task's result with the parsed cache body, so the listener
                        // reads the cached data through the same task object.
                        it.result = buildResult(cachedData)
                    }
                    LogEx.debug("$suffix 获取缓存数据 $cachedData")
                    task?.result?.let {
                        // A cached body that parses as a failure is not reported.
                        if (it.success) {
                            notifyListener(true, task)
                        }
                    }
                }
            }
        }
    }

    /**
     * Only an HttpTaskListener learns whether the result came from the cache; a plain Listener
     * gets onTaskFinish either way.
     */
    private fun notifyListener(isCache: Boolean, t: HttpTask?) {
        if (listener is HttpTaskListener) {
            listener.onTaskResult(isCache, t)
        } else {
            listener?.onTaskFinish(t)
        }
    }

    private fun buildResult(body: String?): HttpEngine.Result {
        val result = HttpEngine.Result()
        result.body = body
        // 接口返回 json 解析兼容
        if (!TextUtils.isEmpty(body)) {
            try {
                result.json = JSONObject(body!!)
            } catch (e: JSONException) {
                result.json = JSONObject()
                result.errorMessage = "响应解析失败"
            }
        }
        result.parse(true)
        return result
    }

    private fun saveCache(task: HttpTask) {
        task.result?.let {
            // Failed or bodiless results are never written, so they can't overwrite a good cached
            // body.
            if (it.success && it.body != null) {
                CoroutineScope(Dispatchers.IO).launch {
                    computeCacheKey()
                    val success = SyncCacheManager.getInstance().writeCache(cacheKey!!, task.result.body, cacheConfig.cacheTime)
                    LogEx.debug("$suffix 保存数据 $success")
                }
            }
        }
    }

    fun execute() {
        if (cacheConfig.openCache) {
            loadCache()
        }
        task?.start()
    }

    /**
     * Runs on ON_DESTROY; a retried task is still cancelled because the observer is removed only
     * after the final result.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onStop() {
        LogEx.debug("RetryStrategy - CancelHttpTask")
        task?.cancel()

        cachedData = null  // 释放 缓存数据 内存
    }

    override fun onTaskFinish(task: HttpTask?) {
        if (task != null && task.result != null) {
            val result = task.result
            if (result != null && !result.success && result.errorCode == -11) {
                val inWhiteList = !noRetryPaths.contains(suffix)  // 不在禁止重试的接口列表中

                // 最多重试 1 次
                if (retryCount < 1 && inWhiteList) {
                    retryCount ++   // 累计重试次数

                    // 再次执行请求
                    this.task = task
                    // Restarts with this as the listener, so the retry's result returns here;
                    // retryCount is now 1, so a second -11 is reported.
                    task.startWithListener(this)
                    return  // 不继续向监听者响应
                }
            }
        }

        // 移除生命周期观察
        owner?.lifecycle?.let {
            LogEx.debug("RetryStrategy - RemoveObserver")
            it.removeObserver(this)
        }

        val body = task?.result?.body
        LogEx.debug("$suffix 远端返回数据 $body")

        if (cacheConfig.openCache) { // 开启缓存执行逻辑
            // 相同的内容不再重复回调
            if (!matchesCachedData(task) || cacheConfig.repetitionCallback) {
                // Set before notifying, so a pending cache read will no longer report.
                resultReported = true
                notifyListener(false, task)
            }
            saveCache(task!!)
        } else {
            notifyListener(false, task)
        }
    }
}
