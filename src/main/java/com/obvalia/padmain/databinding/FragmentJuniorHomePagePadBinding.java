package com.obvalia.padmain.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of fragment_junior_home_page_pad.xml that have ids, in the order the binding class takes them.
 */
public abstract class FragmentJuniorHomePagePadBinding extends ViewDataBinding {
  @NonNull
  public final com.obvalia.talk.baseui.widgets.AnimationView loadingAnimation;

  @NonNull
  public final com.obvalia.baselogic.banner.ShadowedBannerView bannerView;

  @NonNull
  public final android.widget.FrameLayout contentContainer;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView contentList;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView headerList;

  @NonNull
  public final android.widget.TextView listTitle;

  @NonNull
  public final android.view.View topDivider;

  protected FragmentJuniorHomePagePadBinding(Object _bindingComponent, View _root, int _localFieldCount
      , com.obvalia.talk.baseui.widgets.AnimationView loadingAnimation
      , com.obvalia.baselogic.banner.ShadowedBannerView bannerView
      , android.widget.FrameLayout contentContainer
      , androidx.recyclerview.widget.RecyclerView contentList
      , androidx.recyclerview.widget.RecyclerView headerList
      , android.widget.TextView listTitle
      , android.view.View topDivider
  ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loadingAnimation = loadingAnimation;
    this.bannerView = bannerView;
    this.contentContainer = contentContainer;
    this.contentList = contentList;
    this.headerList = headerList;
    this.listTitle = listTitle;
    this.topDivider = topDivider;
  }
}
