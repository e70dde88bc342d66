/*
 * Runs a batch of HTTP routines concurrently and tells every listener when the batch has finished.
 * The Builder gathers routines and options into one session; start runs it and then drops it.
 * startRoutine starts one async job per query list and per routine, and each job waits for its
 * network result. Cached results are counted, and they trigger an earlier cache finish once the
 * count reaches the size of allRoutines.
 */
package com.obvalia.talk.baseservice.query

import com.obvalia.log.TKLog
import com.obvalia.network.HttpTask
import com.obvalia.utils.LogEx
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.json.JSONObject
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class QueryRoutineSession private constructor(private val cacheListener: CoroutineQueryCacheListener) {

    companion object {
        /**
         * task holds the network result and cacheTask the cached result, so dispatchFinish can
         * pass on the matching one.
         */
        data class QueryRoutine(
            val url: String,
            val postData: JSONObject?,
            val listener: HttpTask.Listener,
            var task: HttpTask?,
            var cacheTask: HttpTask?
        )

        class Builder constructor(queryListener: CoroutineQueryListener) {
            private val listeners = ArrayList<CoroutineQueryListener>()
            private var session: QueryRoutineSession? = null

            init {
                listeners.add(queryListener)
                // Cache-aware listeners receive the isCache flag; other listeners get
                // onQueryFinished on both the cached finish and the network finish.
                session = QueryRoutineSession(object : CoroutineQueryCacheListener() {
                    override fun onFinish(isCache: Boolean) {
                        listeners.forEach {
                            if (it is CoroutineQueryCacheListener) {
                                it.onFinish(isCache)
                            } else {
                                it.onQueryFinished()
                            }
                        }
                    }
                })
            }

            fun addRoutine(url: String, postData: JSONObject?, listener: HttpTask.Listener): Builder {
                val routine = QueryRoutine(url, postData, listener, null, null)
                // routines drives the requests, while allRoutines drives delivery order and the
                // cache count.
                session?.routines?.add(routine)
                session?.allRoutines?.add(routine)
                return this
            }

            fun start() {
                if (session == null) {
                    TKLog.logMessage("QueryRoutineSession", "No routine created yet!")
                } else {
                    session?.startRoutine()
                }
                // After this, the safe calls make this Builder's setters and addRoutine do
                // nothing, and a second start only logs.
                session = null
            }

            fun setCacheEnabled(enable: Boolean): Builder {
                session?.cacheEnabled = enable
                return this
            }

            fun setTimeout(retryCount: Int): Builder {
                session?.timeout = retryCount
                return this
            }
        }
    }

    private var cacheEnabled = false
    private var timeout = 0
    private val routines = ArrayList<QueryRoutine>()
    private val allRoutines = ArrayList<Any>()
    private var completedCount = 0
    private val queryLists = ArrayList<CoroutineQueryList>()


    /**
     * Entries are delivered in the order they were added, and each one is handled before the
     * session-level listener.
     */
    private fun dispatchFinish(isCache: Boolean) {
        LogEx.d("QueryRoutineSession queryFinish $isCache")
        allRoutines.forEach {
            if (it is CoroutineQueryList) {
                it.notifyQueryFinish()
                it.notifyQueryListUpdate()
                it.setQueryFinishListener(null)
            } else if (it is QueryRoutine) {
                when (it.listener) {
                    is HttpTaskListener -> {
                        (it.listener as HttpTaskListener).onTaskResult(isCache, if (isCache) it.cacheTask else it.task)
                    }
                    else -> {
                        // Non-HttpTaskListener listeners get only the task: cacheTask for a cache
                        // finish, task otherwise, and null if that result never arrived.
                        it.listener.onTaskFinish(if (isCache) it.cacheTask else it.task)
                    }
                }
            }
        }
        cacheListener.onFinish(isCache)
    }

    fun startRoutine() {
        // The cached-result count starts from zero again on each run.
        completedCount = 0
        CoroutineScope(Dispatchers.Default).launch {
            val taskWorks = ArrayList<Deferred<Boolean>>()

            queryLists.forEach {list ->
                taskWorks.add(async {
                    // The job stays suspended until its list reports that it has finished.
                    suspendCoroutine {continuation ->
                        list.setQueryFinishListener(object : CoroutineQueryListener{
                            override fun onQueryFinished() {
                                continuation.resume(true)
                            }

                        })
                        list.startQuery()
                    }
                })
            }

            routines.forEach { routine ->
                taskWorks.add(async {
                    // Only the network result resumes the job; a cached result updates state but
                    // leaves the job suspended.
                    suspendCoroutine { coroutine ->
                        HttpTaskBuilder(routine.url)
                            .putParams(routine.postData)
                            .setRetryCount(timeout)
                            .setCacheEnabled(cacheEnabled)
                            .setForceRefresh(true)
                            .setListener(object : HttpTaskListener() {
                                override fun onTaskResult(isCache: Boolean, task: HttpTask?) {
                                    if (isCache) {
                                        // cached results are delivered once every routine has one
                                        routine.cacheTask = task
                                        // For example, with three routines added, the third cached
                                        // result makes completedCount 3, which equals
                                        // allRoutines.size, so the cache finish fires.
                                        completedCount++
                                        if (completedCount == allRoutines.size) {
                                            dispatchFinish(true)
                                        }
                                    } else {
                                        routine.task = task
                                        coroutine.resume(true)
                                    }
                                }
                            })
                            .build()
                    }
                })
            }
            // The network finish fires only after every job has resumed, even if a cache finish
            // fired earlier.
            taskWorks.forEach { it.await() }
            dispatchFinish(false)
        }
    }
}
