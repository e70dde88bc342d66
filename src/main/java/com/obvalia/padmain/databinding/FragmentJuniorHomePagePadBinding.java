/*
 * Holds the pad home page layout's views that have ids as public final fields, each set once by
 * the protected constructor after ViewDataBinding has taken the binding component, root and local
 * field count.
 */
package com.obvalia.padmain.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of fragment_junior_home_page_pad.xml that have ids, in the order the binding class takes them, under the names
 * that the page reads them by (the Impl names them by their ids).
 */
public abstract class FragmentJuniorHomePagePadBinding extends ViewDataBinding {
  @NonNull
  public final com.obvalia.talk.baseui.widgets.AnimationView refreshLayout;

  @NonNull
  public final com.obvalia.baselogic.banner.ShadowedBannerView bannerView;

  @NonNull
  public final android.widget.FrameLayout contentContainer;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView cardRecyclerview;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView topRecyclerview;

  @NonNull
  public final android.widget.TextView tvShowPlan;

  @NonNull
  public final android.view.View topDivider;

  /**
   * Parameters are positional and two of them are RecyclerViews, so a caller that swaps
   * cardRecyclerview and topRecyclerview still compiles but binds each list to the other's view;
   * the order here must match the order callers pass the views in.
   */
  protected FragmentJuniorHomePagePadBinding(Object _bindingComponent, View _root, int _localFieldCount
      , com.obvalia.talk.baseui.widgets.AnimationView refreshLayout
      , com.obvalia.baselogic.banner.ShadowedBannerView bannerView
      , android.widget.FrameLayout contentContainer
      , androidx.recyclerview.widget.RecyclerView cardRecyclerview
      , androidx.recyclerview.widget.RecyclerView topRecyclerview
      , android.widget.TextView tvShowPlan
      , android.view.View topDivider
  ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.refreshLayout = refreshLayout;
    this.bannerView = bannerView;
    this.contentContainer = contentContainer;
    this.cardRecyclerview = cardRecyclerview;
    this.topRecyclerview = topRecyclerview;
    this.tvShowPlan = tvShowPlan;
    this.topDivider = topDivider;
  }
}
