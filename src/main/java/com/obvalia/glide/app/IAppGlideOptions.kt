/*
 * Hooks that mirror AppGlideModule; AppGlideModuleIml calls them after its own defaults, so an
 * implementation can override those defaults.
 */
package com.obvalia.glide.app

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry

interface IAppGlideOptions {
  fun applyOptions(context: Context, builder: GlideBuilder)

  fun registerComponents(context: Context, glide: Glide, registry: Registry)

  fun isManifestParsingEnabled(): Boolean
}
