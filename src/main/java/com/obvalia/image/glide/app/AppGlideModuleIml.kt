/*
 * Configures Glide once for the app. applyOptions sets a 200 MiB disk cache in a "Glide"
 * subdirectory, enlarges the memory cache and bitmap pool by 20% over the calculator's defaults,
 * and makes RGB_565 the default decode format. registerComponents passes the progress interceptor
 * to GlideSettingUtils' init callback and, when a load task is configured, routes GlideUrl loads
 * through OkHttpUrlLoader. An optional IAppGlideOptions held in the companion can extend both
 * steps and decide manifest parsing; it is consulted after the built-in setup.
 */
package com.obvalia.image.glide.app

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
import com.obvalia.image.glide.cache.RendavelDiskLruCacheFactory
import com.obvalia.image.glide.load.OkHttpUrlLoader
import com.obvalia.image.glide.progress.ProgressManager
import com.obvalia.image.imageloader.GlideSettingUtils
import java.io.InputStream
import okhttp3.Interceptor

/**
 * glide 配置类
 */

@GlideModule
class AppGlideModuleIml : AppGlideModule() {

    companion object {
        private var appOptions: IAppGlideOptions? = null

        /**
         * 用于监听图片下载进度的拦截器
         */
        private fun progressInterceptor(): Interceptor {
            return ProgressManager.getInterceptor()
        }
    }

    /**
     * applyOptions: 设置这次配置,磁盘 缓存以及内存缓存等
     */
    override fun applyOptions(context: Context, builder: GlideBuilder) {
        // 自定义磁盘缓存大小和存储目录
        builder.setDiskCache(RendavelDiskLruCacheFactory.createFactory(context, "Glide", (1024 * 1024 * 200).toLong()))
        // 自定义内存和图片池大小
        val calculator = MemorySizeCalculator.Builder(context).build()
        // The calculator derives defaults from the device's memory and screen, and these act as
        // the base that is scaled below.
        val memoryCacheSize = calculator.getMemoryCacheSize()
        val bitmapPoolSize = calculator.getBitmapPoolSize()
        // Scaling truncates through toLong, so a 100 MB default becomes a 120 MB cache.
        builder.setMemoryCache(LruResourceCache((memoryCacheSize * 1.2).toLong()))
        builder.setBitmapPool(LruBitmapPool((bitmapPoolSize * 1.2).toLong()))
        //修改模式 ， 每个像素占2个字节, 默认是每个像素占4个字节的
        builder.setDefaultRequestOptions(RequestOptions().format(DecodeFormat.PREFER_RGB_565));
        // This runs after every built-in setting, so an external option can override any of them.
        appOptions?.applyOptions(context, builder)
    }

    /**
     * registerComponents : 注册一些组件 比如自定义 下载加载方式
     */
    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        val imageSettings = GlideSettingUtils
        // The callback receives a lambda rather than the interceptor itself, so the interceptor is
        // only fetched if the callback invokes it; with no callback nothing happens.
        imageSettings.initCallback?.invoke { progressInterceptor() }
        val imageLoadTask = imageSettings.imageLoadTask
        imageLoadTask?.let {
            // replace drops the existing GlideUrl-to-InputStream loaders, so network URLs are
            // fetched through OkHttpUrlLoader built around imageLoadTask.
            registry.replace(GlideUrl::class.java, InputStream::class.java, OkHttpUrlLoader.Factory(imageLoadTask))
            // The external registration runs only when a load task exists, because it sits inside
            // this let.
            appOptions?.registerComponents(context, glide, registry)
        }

    }

    /**
     * isManifestParsingEnabled : 有外部配置时由其决定, 否则默认为 true
     */
    override fun isManifestParsingEnabled(): Boolean {
        appOptions?.let {
            return it.isManifestParsingEnabled()
        }
        return true
    }


}
