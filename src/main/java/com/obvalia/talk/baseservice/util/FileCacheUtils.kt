/*
 * Makes sure remote files sit in RemoteFileDiskCache, fetching missing ones on IO coroutines and
 * then calling a listener. Both sync methods pass each URL to fetchResource, which turns the
 * cache's callback into a suspend result; the list variant fetches all URLs in parallel.
 */
package com.obvalia.talk.baseservice.util

import android.text.TextUtils
import com.obvalia.utils.cache.RemoteFileDiskCache
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object FileCacheUtils {

    /**
     * 同步文件列表
     * @param lottieUrls : 文件列表
     * @param listener : 成功后的回调
     */
    fun syncResource(lottieUrls: ArrayList<String>, listener: RemoteFileDiskCache.Listener?) {
        // An empty list calls the listener at once, on the caller's thread, with an empty string.
        if (lottieUrls.isEmpty()) {
            listener?.onResult("")
            return
        }

        CoroutineScope(Dispatchers.IO).launch {
            val deferredList = ArrayList<Deferred<Any?>>()

            for (resource in lottieUrls) {
                if (TextUtils.isEmpty(resource)) {
                    continue
                }

                deferredList.add(async {
                    fetchResource(resource)
                })
            }

            // Waiting on every fetch means the listener runs once after all finish, on an IO
            // thread, with an empty string.
            for (defer in deferredList) {
                defer.await()
            }

            listener?.onResult("")
        }
    }

    /**
     * 同步单个文件
     * @param resource : 单个文件
     * @param listener : 成功后的回调
     */
    fun syncSingleResource(resource: String, listener: RemoteFileDiskCache.Listener?) {
        CoroutineScope(Dispatchers.IO).launch {
            // An empty resource returns without calling the listener.
            if (TextUtils.isEmpty(resource)) {
                return@launch
            }

            async {
                fetchResource(resource)
            }.await()

            listener?.onResult(resource)
        }
    }

    private suspend fun fetchResource(resource: String) = suspendCoroutine<String?> { c ->
        if (RemoteFileDiskCache.isCached(resource)) {
            // An already cached file resumes at once with the URL itself, not a local path.
            c.resume(resource)
        } else {
            RemoteFileDiskCache.fetchFile(resource, object : RemoteFileDiskCache.Listener {
                override fun onResult(local: String) {
                    local?.let {
                        c.resume(local)
                    }
                }
            })
        }
    }
}
