/*
 * Subclasses Glide's RequestBuilder so chained calls keep the GlideRequest type. Each override
 * forwards its arguments to the superclass method of the same name and casts the result to
 * GlideRequest<TranscodeType>. The cast throws ClassCastException if the superclass returns
 * something else, and it cannot check the type argument at runtime. GlideRequests.e creates
 * instances through the package-private constructor, and the class keeps no state of its own.
 */
package com.obvalia.image.glide.app;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

/**
 * Covers the generic casts in every override, which erasure leaves unchecked.
 */
@SuppressWarnings("unchecked")
public class GlideRequest<TranscodeType> extends
    RequestBuilder<TranscodeType> implements Cloneable {

  /**
   * Package-private; all four arguments go unchanged to the RequestBuilder constructor.
   */
  GlideRequest(Glide glide, RequestManager requestManager,
      Class<TranscodeType> transcodeClass, Context context) {
    super(glide, requestManager, transcodeClass, context);
  }

  /**
   * y0 and M0 both take a RequestListener for TranscodeType, and each forwards it to its own
   * superclass method.
   */
  @Override
  public GlideRequest<TranscodeType> y0(
      RequestListener<TranscodeType> listener) {
    return (GlideRequest<TranscodeType>) super.y0(listener);
  }

  @Override
  public GlideRequest<TranscodeType> a(BaseRequestOptions<?> requestOptions) {
    return (GlideRequest<TranscodeType>) super.a(requestOptions);
  }

  /**
   * Overrides clone to return GlideRequest, matching the Cloneable this class redeclares.
   */
  @Override
  public GlideRequest<TranscodeType> clone() {
    return (GlideRequest<TranscodeType>) super.clone();
  }

  @Override
  public GlideRequest<TranscodeType> f(Class<?> resourceClass) {
    return (GlideRequest<TranscodeType>) super.f(resourceClass);
  }

  @Override
  public GlideRequest<TranscodeType> g(
      DiskCacheStrategy diskCacheStrategy) {
    return (GlideRequest<TranscodeType>) super.g(diskCacheStrategy);
  }

  @Override
  public GlideRequest<TranscodeType> i(
      DownsampleStrategy downsampleStrategy) {
    return (GlideRequest<TranscodeType>) super.i(downsampleStrategy);
  }

  @Override
  public GlideRequest<TranscodeType> j(int drawableRes) {
    return (GlideRequest<TranscodeType>) super.j(drawableRes);
  }

  @Override
  public GlideRequest<TranscodeType> k(Drawable drawable) {
    return (GlideRequest<TranscodeType>) super.k(drawable);
  }

  @Override
  public GlideRequest<TranscodeType> l(int drawableRes) {
    return (GlideRequest<TranscodeType>) super.l(drawableRes);
  }

  @Override
  public GlideRequest<TranscodeType> m(Drawable drawable) {
    return (GlideRequest<TranscodeType>) super.m(drawable);
  }

  @Override
  public GlideRequest<TranscodeType> M0(
      RequestListener<TranscodeType> requestListener) {
    return (GlideRequest<TranscodeType>) super.M0(requestListener);
  }

  /**
   * Accepts any Object, so the argument's type is not checked here.
   */
  @Override
  public GlideRequest<TranscodeType> N0(Object o) {
    return (GlideRequest<TranscodeType>) super.N0(o);
  }

  @Override
  public GlideRequest<TranscodeType> W() {
    return (GlideRequest<TranscodeType>) super.W();
  }

  @Override
  public GlideRequest<TranscodeType> c0(int width, int height) {
    return (GlideRequest<TranscodeType>) super.c0(width, height);
  }

  @Override
  public GlideRequest<TranscodeType> d0(int size) {
    return (GlideRequest<TranscodeType>) super.d0(size);
  }

  @Override
  public GlideRequest<TranscodeType> e0(Drawable drawable) {
    return (GlideRequest<TranscodeType>) super.e0(drawable);
  }

  @Override
  public GlideRequest<TranscodeType> f0(Priority priority) {
    return (GlideRequest<TranscodeType>) super.f0(priority);
  }

  /**
   * Y binds the value's type to the Option's type parameter.
   */
  @Override
  public <Y> GlideRequest<TranscodeType> m0(Option<Y> option,
      Y y) {
    return (GlideRequest<TranscodeType>) super.m0(option, y);
  }

  @Override
  public GlideRequest<TranscodeType> n0(Key key) {
    return (GlideRequest<TranscodeType>) super.n0(key);
  }

  @Override
  public GlideRequest<TranscodeType> o0(float sizeMultiplier) {
    return (GlideRequest<TranscodeType>) super.o0(sizeMultiplier);
  }

  @Override
  public GlideRequest<TranscodeType> p0(boolean onlyRetrieveFromCache) {
    return (GlideRequest<TranscodeType>) super.p0(onlyRetrieveFromCache);
  }

  /**
   * Q0 and o0 both take a float sizeMultiplier but forward it to different superclass methods.
   */
  @Override
  public GlideRequest<TranscodeType> Q0(float sizeMultiplier) {
    return (GlideRequest<TranscodeType>) super.Q0(sizeMultiplier);
  }

  /**
   * Accepts a RequestBuilder of the same TranscodeType, so either a plain RequestBuilder or a
   * GlideRequest fits.
   */
  @Override
  public GlideRequest<TranscodeType> R0(
      RequestBuilder<TranscodeType> requestBuilder) {
    return (GlideRequest<TranscodeType>) super.R0(requestBuilder);
  }

  /**
   * Raw Transformation parameter, so a Transformation of any type argument is accepted.
   */
  @Override
  public GlideRequest<TranscodeType> q0(
      Transformation transformation) {
    return (GlideRequest<TranscodeType>) super.q0(transformation);
  }

  /**
   * The boolean reaches super.x0 as given.
   */
  @Override
  public GlideRequest<TranscodeType> x0(boolean toApply) {
    return (GlideRequest<TranscodeType>) super.x0(toApply);
  }
}
