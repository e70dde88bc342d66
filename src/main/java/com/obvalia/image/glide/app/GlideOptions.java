/*
 * Narrows the chained return type of Glide's RequestOptions to GlideOptions. Every override calls
 * the superclass method of the same name with the same arguments and casts the result, so a chain
 * such as new GlideOptions().c().h() stays typed as GlideOptions. The cast holds only if the
 * superclass hands back a GlideOptions; otherwise it throws ClassCastException. No state is added,
 * and the final class cannot be subclassed.
 */
package com.obvalia.image.glide.app;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Silences every warning in the class, including those from the raw Transformation type used by q0
 * and w0.
 */
@SuppressWarnings("all")
public final class GlideOptions extends RequestOptions implements Cloneable {
  @Override
  public GlideOptions f(Class<?> resourceClass) {
    return (GlideOptions) super.f(resourceClass);
  }

  @Override
  public GlideOptions c() {
    return (GlideOptions) super.c();
  }

  @Override
  public GlideOptions e0(Drawable drawable) {
    return (GlideOptions) super.e0(drawable);
  }

  @Override
  public GlideOptions j(int drawableRes) {
    return (GlideOptions) super.j(drawableRes);
  }

  @Override
  public GlideOptions k(Drawable drawable) {
    return (GlideOptions) super.k(drawable);
  }

  @Override
  public GlideOptions l(int drawableRes) {
    return (GlideOptions) super.l(drawableRes);
  }

  @Override
  public GlideOptions m(Drawable drawable) {
    return (GlideOptions) super.m(drawable);
  }

  @Override
  public GlideOptions c0(int width, int height) {
    return (GlideOptions) super.c0(width, height);
  }

  @Override
  public GlideOptions f0(Priority priority) {
    return (GlideOptions) super.f0(priority);
  }

  @Override
  public GlideOptions q0(Transformation transformation) {
    return (GlideOptions) super.q0(transformation);
  }

  /**
   * Y ties the value's type to the Option's type parameter at compile time.
   */
  @Override
  public <Y> GlideOptions m0(Option<Y> option, Y value) {
    return (GlideOptions) super.m0(option, value);
  }

  /**
   * The varargs array is passed through to super.w0 as a single argument.
   */
  @Override
  public final GlideOptions w0(Transformation... transformations) {
    return (GlideOptions) super.w0(transformations);
  }

  @Override
  public GlideOptions n() {
    return (GlideOptions) super.n();
  }

  @Override
  public GlideOptions W() {
    return (GlideOptions) super.W();
  }

  @Override
  public GlideOptions X() {
    return (GlideOptions) super.X();
  }

  @Override
  public GlideOptions i(DownsampleStrategy downsampleStrategy) {
    return (GlideOptions) super.i(downsampleStrategy);
  }

  @Override
  public GlideOptions o(DecodeFormat format) {
    return (GlideOptions) super.o(format);
  }

  @Override
  public GlideOptions Y() {
    return (GlideOptions) super.Y();
  }

  @Override
  public GlideOptions p0(boolean onlyRetrieveFromCache) {
    return (GlideOptions) super.p0(onlyRetrieveFromCache);
  }

  @Override
  public GlideOptions Z() {
    return (GlideOptions) super.Z();
  }

  @Override
  public GlideOptions d0(int size) {
    return (GlideOptions) super.d0(size);
  }

  /**
   * Narrows the return type of clone so copies need no cast where they are used.
   */
  @Override
  public GlideOptions clone() {
    return (GlideOptions) super.clone();
  }

  /**
   * GlideRequests.w calls this on a new GlideOptions when it is handed a RequestOptions of another
   * class.
   */
  @Override
  public GlideOptions a(BaseRequestOptions<?> requestOptions) {
    return (GlideOptions) super.a(requestOptions);
  }

  @Override
  public GlideOptions b() {
    return (GlideOptions) super.b();
  }

  @Override
  public GlideOptions h() {
    return (GlideOptions) super.h();
  }

  @Override
  public GlideOptions g(DiskCacheStrategy diskCacheStrategy) {
    return (GlideOptions) super.g(diskCacheStrategy);
  }

  /**
   * The boolean reaches super.x0 as given, with no check made here.
   */
  @Override
  public GlideOptions x0(boolean toApply) {
    return (GlideOptions) super.x0(toApply);
  }

  @Override
  public GlideOptions n0(Key key) {
    return (GlideOptions) super.n0(key);
  }

  @Override
  public GlideOptions o0(float sizeMultiplier) {
    return (GlideOptions) super.o0(sizeMultiplier);
  }
}
