/*
 * Forwards remote-file cache calls to the DiskLruCacheUtil singleton. That singleton must first
 * receive, through init, a context and a function that opens a download stream for a URL.
 */
package com.obvalia.utils.cache

import android.content.Context

import com.obvalia.utils.DiskLruCacheUtil

import java.io.File
import java.io.InputStream

/**
 * Facade over DiskLruCacheUtil for caching remote files on disk.
 */
object RemoteFileDiskCache {

    fun interface Listener {
        fun onResult(result: String)
    }

    @JvmStatic
    fun init(context: Context, streamDownloader: (String) -> InputStream) {
        DiskLruCacheUtil.getInstance().init(context, streamDownloader)
    }

    @JvmStatic
    fun getCachedFile(url: String): File? = DiskLruCacheUtil.getInstance().getCacheFile(url)

    @JvmStatic
    fun isCached(url: String?): Boolean = DiskLruCacheUtil.getInstance().hasCache(url)

    @JvmStatic
    fun deleteCachedFile(url: String?) {
        if (url != null) {
            DiskLruCacheUtil.getInstance().prefetch(url)
        }
    }

    @JvmStatic
    fun fetchFile(url: String?, listener: Listener?) {
        // A null listener gives prefetchAsync a null handler, so no result is relayed back.
        DiskLruCacheUtil.getInstance().prefetchAsync(url, createMessageHandler(listener))
    }

    /**
     * Adapts the public Listener to the util's handler type and relays each message string
     * unchanged to onResult.
     */
    private fun createMessageHandler(listener: Listener?): DiskLruCacheUtil.CacheMessageHandler? =
        listener?.let { target -> DiskLruCacheUtil.CacheMessageHandler { message -> notifyListener(target, message) } }

    private fun notifyListener(listener: Listener, message: String) {
        listener.onResult(message)
    }
}
