/*
 * Holds typed, final references to the views of the home fragment's layout so callers reach them
 * directly instead of searching by id. The concrete subclass looks the views up once and passes
 * them to the protected constructor, which assigns each field exactly once. No bindable variables
 * are declared, so the class carries nothing beyond these views.
 */
package com.rendavel.home.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The binding of layout singapore_math_home_fragment (written: the data-binding compiler makes it, and the tree lacks it):
 * the views its code reads, by id, with no variables.
 */
public abstract class SingaporeMathHomeFragmentBinding extends ViewDataBinding {
  /**
   * Like every field here, it is final and set only in the constructor, so a rebuilt view tree
   * needs a new binding rather than a reassigned field.
   */
  @NonNull
  public final com.rendavel.home.singaporemath.view.JinGangLayout jinGangView;

  @NonNull
  public final com.airbnb.lottie.LottieAnimationView loadingAnimation;

  @NonNull
  public final android.widget.FrameLayout loadingContainer;

  @NonNull
  public final com.obvalia.baselogic.banner.ShadowedBannerView mainBanner;

  /**
   * Receives slot 0, the root view, in the concrete subclass, so this is the layout's top-level
   * view rather than a child.
   */
  @NonNull
  public final com.scwang.smartrefresh.layout.SmartRefreshLayout refreshLayout;

  @NonNull
  public final android.widget.LinearLayout scrollHeaderContainer;

  @NonNull
  public final com.obvalia.baselogic.banner.ShadowedBannerView subBanner;

  @NonNull
  public final android.widget.ImageView ivTrialArrow;

  @NonNull
  public final android.widget.ImageView ivTrialIcon;

  @NonNull
  public final com.rendavel.home.singaporemath.view.NavigationBarSMHomepage topBar;

  @NonNull
  public final android.widget.LinearLayout topCardContainer;

  @NonNull
  public final android.widget.LinearLayout trialContainer;

  @NonNull
  public final android.widget.TextView tvTopCardButton;

  @NonNull
  public final android.widget.TextView tvTopCardSubTitle;

  @NonNull
  public final android.widget.TextView tvTopCardTitle;

  @NonNull
  public final android.widget.TextView tvTrialClick;

  @NonNull
  public final android.widget.TextView tvTrialTitle;

  @NonNull
  public final android.widget.FrameLayout userContainer;

  /**
   * Takes the views in the same order as the fields are declared; the subclass must keep that
   * order, since several arguments share a type (the two banners, the text views, the containers)
   * and a swapped pair would still compile.
   */
  protected SingaporeMathHomeFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      com.rendavel.home.singaporemath.view.JinGangLayout jinGangView, com.airbnb.lottie.LottieAnimationView loadingAnimation, android.widget.FrameLayout loadingContainer, com.obvalia.baselogic.banner.ShadowedBannerView mainBanner, com.scwang.smartrefresh.layout.SmartRefreshLayout refreshLayout, android.widget.LinearLayout scrollHeaderContainer, com.obvalia.baselogic.banner.ShadowedBannerView subBanner, android.widget.ImageView ivTrialArrow, android.widget.ImageView ivTrialIcon, com.rendavel.home.singaporemath.view.NavigationBarSMHomepage topBar, android.widget.LinearLayout topCardContainer, android.widget.LinearLayout trialContainer, android.widget.TextView tvTopCardButton, android.widget.TextView tvTopCardSubTitle, android.widget.TextView tvTopCardTitle, android.widget.TextView tvTrialClick, android.widget.TextView tvTrialTitle, android.widget.FrameLayout userContainer) {
    // _localFieldCount is the number of observable fields the parent tracks; the subclass passes
    // 0, matching its lack of variables.
    super(_bindingComponent, _root, _localFieldCount);
    this.jinGangView = jinGangView;
    this.loadingAnimation = loadingAnimation;
    this.loadingContainer = loadingContainer;
    this.mainBanner = mainBanner;
    this.refreshLayout = refreshLayout;
    this.scrollHeaderContainer = scrollHeaderContainer;
    this.subBanner = subBanner;
    this.ivTrialArrow = ivTrialArrow;
    this.ivTrialIcon = ivTrialIcon;
    this.topBar = topBar;
    this.topCardContainer = topCardContainer;
    this.trialContainer = trialContainer;
    this.tvTopCardButton = tvTopCardButton;
    this.tvTopCardSubTitle = tvTopCardSubTitle;
    this.tvTopCardTitle = tvTopCardTitle;
    this.tvTrialClick = tvTrialClick;
    this.tvTrialTitle = tvTrialTitle;
    this.userContainer = userContainer;
  }
}
