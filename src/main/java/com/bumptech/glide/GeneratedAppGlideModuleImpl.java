package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.obvalia.image.glide.app.AppGlideModuleIml;

/**
 * What Glide's annotation processor writes for the app's {@code @GlideModule}: Glide looks this
 * class up by name and hands its options and components to {@link AppGlideModuleIml}.
 */
@SuppressWarnings("deprecation")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
  private final AppGlideModuleIml appGlideModule;

  public GeneratedAppGlideModuleImpl(Context context) {
    appGlideModule = new AppGlideModuleIml();
  }

  @Override
  public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
    appGlideModule.applyOptions(context, builder);
  }

  @Override
  public void registerComponents(@NonNull Context context, @NonNull Glide glide,
      @NonNull Registry registry) {
    appGlideModule.registerComponents(context, glide, registry);
  }

  @Override
  public boolean isManifestParsingEnabled() {
    return appGlideModule.isManifestParsingEnabled();
  }
}
