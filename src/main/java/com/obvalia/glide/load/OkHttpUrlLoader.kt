/*
 * Feeds network images to Glide through a blocking stream from HttpEngine. Factory gives Glide a
 * loader, and buildLoadData wraps each GlideUrl in a Fetcher tied to that url. The Fetcher opens
 * the stream, passes it on and keeps it for cleanup. handles accepts every GlideUrl, so once
 * registered this loader serves all of them.
 */
package com.obvalia.glide.load

import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.obvalia.network.HttpEngine
import java.io.IOException
import java.io.InputStream

/**
 * Loads network images for Glide through the app's [HttpEngine] (its OkHttp client and interceptors).
 */
class OkHttpUrlLoader(private val engine: HttpEngine) : ModelLoader<GlideUrl, InputStream> {

  override fun buildLoadData(model: GlideUrl, width: Int, height: Int, options: Options): ModelLoader.LoadData<InputStream> {
    return ModelLoader.LoadData(model, Fetcher(model, engine))
  }

  override fun handles(model: GlideUrl): Boolean = true

  private class Fetcher(private val url: GlideUrl, private val engine: HttpEngine) : DataFetcher<InputStream> {
    private var stream: InputStream? = null

    override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) {
      // Opens the stream synchronously on the thread Glide fetches on, and priority is not used. A
      // null stream is reported to Glide as a failure, not handed on.
      val input = engine.openStream(url.toStringUrl())
      stream = input
      if (input == null) {
        callback.onLoadFailed(IOException("Request failed: $url"))
      } else {
        callback.onDataReady(input)
      }
    }

    /**
     * Glide calls this once the load has finished with the data. Errors while closing are dropped
     * because the stream is no longer needed.
     */
    override fun cleanup() {
      try {
        stream?.close()
      } catch (ignored: IOException) {
      }
    }

    override fun cancel() {
    }

    override fun getDataClass(): Class<InputStream> = InputStream::class.java

    override fun getDataSource(): DataSource = DataSource.REMOTE
  }

  class Factory(private val engine: HttpEngine) : ModelLoaderFactory<GlideUrl, InputStream> {
    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<GlideUrl, InputStream> {
      return OkHttpUrlLoader(engine)
    }

    override fun teardown() {
    }
  }
}
