/*
 * Extends Glide's RequestManager so that it produces GlideRequest builders and passes only
 * GlideOptions to the superclass w. e builds each GlideRequest directly, while f, m and r cast the
 * superclass results to GlideRequest.
 */
package com.obvalia.image.glide.app;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

@SuppressWarnings("unchecked")
public class GlideRequests extends RequestManager {
  public GlideRequests(Glide glide, Lifecycle lifecycle,
      RequestManagerTreeNode treeNode, Context context) {
    super(glide, lifecycle, treeNode, context);
  }

  @Override
  protected void w(RequestOptions toSet) {
    // A RequestOptions of another class is passed to a on a new GlideOptions, so super.w receives
    // a GlideOptions in both branches.
    if (toSet instanceof GlideOptions) {
      super.w(toSet);
    } else {
      super.w(new GlideOptions().a(toSet));
    }
  }

  @Override
  public <ResourceType> GlideRequest<ResourceType> e(
      Class<ResourceType> resourceClass) {
    // a and b are inherited fields, passed as the Glide and Context arguments of the GlideRequest
    // constructor.
    return new GlideRequest<>(a, this, resourceClass, b);
  }

  @Override
  public GlideRequest f() {
    return (GlideRequest) super.f();
  }

  @Override
  public GlideRequest m() {
    return (GlideRequest) super.m();
  }

  @Override
  public GlideRequest r(Object fingerprintingIdentifier) {
    return (GlideRequest) super.r(fingerprintingIdentifier);
  }
}
