/*
 * Adapts the callback-based ImageLoadTask to Glide's fetcher interface. Factory builds loaders
 * that all hold the same task, and buildLoadData gives each GlideUrl its own Fetcher. The Fetcher
 * passes the url and priority to the task, then relays success or failure to Glide's callback. The
 * stream received on success is kept so cleanup can close it, and cancel goes straight to the
 * task.
 */
package com.obvalia.image.glide.load

import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.HttpException
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import java.io.IOException
import java.io.InputStream

/**
 * Loads network images for Glide through the app's [ImageLoadTask] (its own HTTP client).
 */
class OkHttpUrlLoader(private val imageLoadTask: ImageLoadTask) : ModelLoader<GlideUrl, InputStream> {

    override fun buildLoadData(model: GlideUrl, width: Int, height: Int, options: Options): ModelLoader.LoadData<InputStream> {
        return ModelLoader.LoadData(model, Fetcher(model, imageLoadTask))
    }

    override fun handles(model: GlideUrl): Boolean = true

    private class Fetcher(private val url: GlideUrl, private val task: ImageLoadTask) : DataFetcher<InputStream> {

        /**
         * Written in the task's success callback and read in cleanup, which may run on different
         * threads, hence volatile.
         */
        @Volatile
        private var stream: InputStream? = null

        override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) {
            // priority.ordinal sends Glide's enum position as an int: IMMEDIATE 0, HIGH 1, NORMAL
            // 2, LOW 3.
            task.load(url.toStringUrl(), priority.ordinal, object : ImageTaskCallback {
                override fun onSuccess(inputStream: InputStream) {
                    stream = inputStream
                    callback.onDataReady(inputStream)
                }

                override fun onFailure(errorCode: Int, errorMessage: String?) {
                    // A null message becomes an empty string. HttpException carries the task's
                    // error code as its status code.
                    callback.onLoadFailed(HttpException(errorMessage ?: "", errorCode))
                }
            })
        }

        override fun cleanup() {
            try {
                stream?.close()
            } catch (e: IOException) {
                // Ignored.
            }
            // Clearing the reference means a repeated cleanup closes nothing.
            stream = null
        }

        override fun cancel() {
            task.cancel()
        }

        override fun getDataClass(): Class<InputStream> = InputStream::class.java

        override fun getDataSource(): DataSource = DataSource.REMOTE
    }

    class Factory(private val imageLoadTask: ImageLoadTask) : ModelLoaderFactory<GlideUrl, InputStream> {
        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<GlideUrl, InputStream> {
            return OkHttpUrlLoader(imageLoadTask)
        }

        override fun teardown() {
        }
    }
}
