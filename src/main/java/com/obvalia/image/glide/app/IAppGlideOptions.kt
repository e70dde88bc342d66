package com.obvalia.image.glide.app

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry

/**
 * app 配置的相关管理
 */
internal interface IAppGlideOptions {

    /**
     * 设置这次配置,磁盘 缓存以及内存缓存等
     */
    fun applyOptions(context: Context, builder: GlideBuilder)

    /**
     *  注册一些组件 比如自定义加载方式
     */
    fun registerComponents(context: Context, glide: Glide, registry: Registry)

    /**
     * 是否解析 manifest 中的配置
     */
    fun isManifestParsingEnabled(): Boolean
}
