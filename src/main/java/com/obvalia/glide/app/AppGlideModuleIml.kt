/*
 * Configures Glide for the app through an annotated AppGlideModule. It sets up a 200 MB disk cache
 * through RendavelDiskLruCacheFactory, a memory cache and bitmap pool scaled from
 * MemorySizeCalculator, and RGB_565 as the preferred decode format. GlideUrl streams are loaded
 * through OkHttpUrlLoader on HttpEngine, with ProgressManager's interceptor added. Each hook
 * applies these defaults first, then passes the same arguments to the optional IAppGlideOptions
 * held in the companion; with no such object, manifest parsing stays enabled.
 */
package com.obvalia.glide.app

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool
import com.bumptech.glide.load.engine.cache.LruResourceCache
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions
import com.obvalia.glide.cache.RendavelDiskLruCacheFactory
import com.obvalia.glide.load.OkHttpUrlLoader
import com.obvalia.image.glide.progress.ProgressManager
import com.obvalia.network.HttpEngine
import java.io.InputStream

@GlideModule
class AppGlideModuleIml : AppGlideModule() {

  companion object {
    private var glideOptions: IAppGlideOptions? = null
  }

  override fun applyOptions(context: Context, builder: GlideBuilder) {
    // Disk cache size: 200MB
    builder.setDiskCache(RendavelDiskLruCacheFactory.createFactory(context, "Glide", 200L * 1024 * 1024))
    // Memory cache size
    val calculator = MemorySizeCalculator.Builder(context).build()
    val defaultMemoryCacheSize = calculator.getMemoryCacheSize()
    val defaultBitmapPoolSize = calculator.getBitmapPoolSize()
    // Both the cache and the pool get 1.2 times Glide's computed size, truncated by toLong; for
    // example, a 40,000,000-byte default becomes 48,000,000.
    builder.setMemoryCache(LruResourceCache((defaultMemoryCacheSize * 1.2).toLong()))
    builder.setBitmapPool(LruBitmapPool((defaultBitmapPoolSize * 1.2).toLong()))
    // Prefer RGB_565
    builder.setDefaultRequestOptions(RequestOptions().format(DecodeFormat.PREFER_RGB_565))

    // This runs after the defaults above, so an options object can replace any of them on the same
    // builder.
    glideOptions?.applyOptions(context, builder)
  }

  override fun isManifestParsingEnabled(): Boolean {
    return glideOptions?.isManifestParsingEnabled() ?: true
  }

  override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
    // 添加进度拦截器
    val httpEngine: HttpEngine = HttpEngine.getInstance(context)
    httpEngine.addNetworkInterceptor2(ProgressManager.getInterceptor())
    // 替换OkHttp
    registry.replace(
      GlideUrl::class.java,
      InputStream::class.java,
      OkHttpUrlLoader.Factory(HttpEngine.getInstance(context))
    )
    glideOptions?.registerComponents(context, glide, registry)
  }
}
