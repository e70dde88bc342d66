/*
 * Holds the home fragment's twelve views as final fields set once by the constructor. Eleven of
 * them come from views with ids, and rootView is the layout's root itself. Callers read these
 * fields rather than searching the layout, and every field is marked non-null.
 */
package com.rendavel.home.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The binding of layout junior_global_home_fragment_main (written: the data-binding compiler makes it, and the tree lacks it):
 * the views its code reads, by id, with no variables.
 */
public abstract class JuniorGlobalHomeFragmentMainBinding extends ViewDataBinding {
  @NonNull
  public final com.obvalia.baselogic.banner.ShadowedBannerView bannerView;

  @NonNull
  public final com.rendavel.home.junior.view.HomepageCourseAdsView courseAdsView;

  @NonNull
  public final com.rendavel.home.globa.view.GlobalCourseCardView courseCardView;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView entryRecyclerView;

  @NonNull
  public final com.airbnb.lottie.LottieAnimationView loadingView;

  @NonNull
  public final com.rendavel.home.junior.view.NavigationBarHomepageGlobal navigationBar;

  @NonNull
  public final android.widget.ImageView placeholderView;

  @NonNull
  public final com.rendavel.home.globa.view.GlobalPosterView posterView;

  /**
   * Receives bindings[0], the root, so it is the same view as _root rather than a child found by
   * id.
   */
  @NonNull
  public final android.widget.FrameLayout rootView;

  @NonNull
  public final com.obvalia.talk.baseui.widgets.ObservableScrollView scrollView;

  @NonNull
  public final com.rendavel.home.junior.view.HomepageOrderCard topCardView;

  @NonNull
  public final android.widget.ImageView trialApplyView;

  /**
   * The parameter order must match the order in which the subclass passes its casts;
   * placeholderView and trialApplyView are both ImageViews, so swapping them compiles but binds
   * the wrong view.
   */
  protected JuniorGlobalHomeFragmentMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      com.obvalia.baselogic.banner.ShadowedBannerView bannerView, com.rendavel.home.junior.view.HomepageCourseAdsView courseAdsView, com.rendavel.home.globa.view.GlobalCourseCardView courseCardView, androidx.recyclerview.widget.RecyclerView entryRecyclerView, com.airbnb.lottie.LottieAnimationView loadingView, com.rendavel.home.junior.view.NavigationBarHomepageGlobal navigationBar, android.widget.ImageView placeholderView, com.rendavel.home.globa.view.GlobalPosterView posterView, android.widget.FrameLayout rootView, com.obvalia.talk.baseui.widgets.ObservableScrollView scrollView, com.rendavel.home.junior.view.HomepageOrderCard topCardView, android.widget.ImageView trialApplyView) {
    // ViewDataBinding gets the root and the local field count before any view field is set.
    super(_bindingComponent, _root, _localFieldCount);
    this.bannerView = bannerView;
    this.courseAdsView = courseAdsView;
    this.courseCardView = courseCardView;
    this.entryRecyclerView = entryRecyclerView;
    this.loadingView = loadingView;
    this.navigationBar = navigationBar;
    this.placeholderView = placeholderView;
    this.posterView = posterView;
    this.rootView = rootView;
    this.scrollView = scrollView;
    this.topCardView = topCardView;
    this.trialApplyView = trialApplyView;
  }
}
