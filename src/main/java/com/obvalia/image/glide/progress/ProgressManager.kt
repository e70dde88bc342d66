/*
 * Reports download progress for individual urls. addListener stores a callback under the exact url
 * string. The interceptor wraps a response body only when a listener exists for that url, and the
 * wrapped body counts bytes as the consumer reads them, calling the listener after every read. The
 * listener is taken out of the map on completion, so a later load of the same url needs a new
 * addListener call.
 */
package com.obvalia.image.glide.progress

import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.buffer
import java.util.concurrent.ConcurrentHashMap

/**
 * Download progress of network images: a listener registered for a url hears
 * (isComplete, percentage, bytesRead, totalBytes) while the response body is read.
 */
object ProgressManager {

    private val listeners = ConcurrentHashMap<String, Function4<Boolean, Int, Long, Long, Any?>>()

    /**
     * A null listener is ignored. A second listener for the same url replaces the first.
     */
    fun addListener(url: String, listener: Function4<Boolean, Int, Long, Long, Any?>?) {
        if (listener != null) {
            listeners[url] = listener
        }
    }

    fun getInterceptor(): Interceptor {
        return Interceptor { chain ->
            val request = chain.request()
            val response = chain.proceed(request)
            val url = request.url.toString()
            val body = response.body
            // The lookup compares the full url string, so a url with different query text finds no
            // listener and the body passes through unwrapped.
            if (body == null || !listeners.containsKey(url)) {
                response
            } else {
                response.newBuilder().body(ProgressResponseBody(url, body)).build()
            }
        }
    }

    private class ProgressResponseBody(private val url: String, private val body: ResponseBody) : ResponseBody() {
        private var source: BufferedSource? = null

        override fun contentType(): MediaType? = body.contentType()

        override fun contentLength(): Long = body.contentLength()

        /**
         * The wrapped source is built on the first call and cached, so later calls share one byte
         * count.
         */
        override fun source(): BufferedSource {
            return source ?: object : ForwardingSource(body.source()) {
                var bytesRead = 0L

                override fun read(sink: Buffer, byteCount: Long): Long {
                    val read = super.read(sink, byteCount)
                    val total = contentLength()
                    if (read != -1L) {
                        bytesRead += read
                    }
                    // Done at end of stream, or earlier once a known length is reached. With a
                    // total of 2000 and reads of 1024 then 976, the first call reports 51 percent
                    // and the second reports 100 and completes. With an unknown length (-1),
                    // percentage stays 0 until the -1 read ends it.
                    val complete = read == -1L || (total > 0 && bytesRead >= total)
                    val percentage = if (total > 0) (bytesRead * 100 / total).toInt() else 0
                    // Removal on completion means any read after that finds no listener to call.
                    val listener = if (complete) listeners.remove(url) else listeners[url]
                    listener?.invoke(complete, percentage, bytesRead, total)
                    return read
                }
            }.buffer().also { source = it }
        }
    }
}
