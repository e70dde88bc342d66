/*
 * Declares the typed view references of the Singapore Math home fragment layout as public final
 * fields, with no binding variables. The protected constructor hands the component, root and
 * local-field count to ViewDataBinding and stores each view. SingaporeMathHomeFragmentBindingImpl
 * supplies those views from its mapped slots.
 */
package com.rendavel.junior.home.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.rendavel.singaporemath.view.NavigationBarSMHomepage;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.obvalia.baselogic.banner.ShadowedBannerView;
import com.obvalia.baselogic.widgets.ImportantNoticeView;
import com.obvalia.talk.baseui.widgets.AnimationView;
import com.obvalia.talk.baseui.widgets.ObservableScrollView;

public abstract class SingaporeMathHomeFragmentBinding extends ViewDataBinding {
  @NonNull
  public final AnimationView avHomeLoading;

  @NonNull
  public final ShadowedBannerView bottomBanner;

  @NonNull
  public final ShadowedBannerView bvBanner;

  /**
   * Holds the view with layout id cl_nav_bar. Snake-case ids become camel-case field names, as
   * scroll_header_container does for scrollHeaderContainer.
   */
  @NonNull
  public final NavigationBarSMHomepage clNavBar;

  @NonNull
  public final FrameLayout flLazyLoading;

  @NonNull
  public final FrameLayout flSingaporeMathOrder;

  @NonNull
  public final ImportantNoticeView invNotice;

  @NonNull
  public final ObservableScrollView nestedScrollView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  /**
   * The layout's root view; the implementation fills it from slot 0.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final FrameLayout scrollHeaderContainer;

  @NonNull
  public final TextView tvPaySingaporeMathOrder;

  @NonNull
  public final TextView tvSingaporeMathOrderSubTitle;

  @NonNull
  public final TextView tvSingaporeMathOrderTitle;

  @NonNull
  public final FrameLayout userViewContainer;

  /**
   * Views arrive in field order, which is alphabetical by name, so callers must match this order
   * exactly. The implementation passes 0 as the local-field count.
   */
  protected SingaporeMathHomeFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AnimationView avHomeLoading, ShadowedBannerView bottomBanner,
      ShadowedBannerView bvBanner, NavigationBarSMHomepage clNavBar, FrameLayout flLazyLoading,
      FrameLayout flSingaporeMathOrder, ImportantNoticeView invNotice,
      ObservableScrollView nestedScrollView, SmartRefreshLayout refreshLayout,
      RelativeLayout rootLayout, FrameLayout scrollHeaderContainer,
      TextView tvPaySingaporeMathOrder, TextView tvSingaporeMathOrderSubTitle,
      TextView tvSingaporeMathOrderTitle, FrameLayout userViewContainer) {
    // The superclass call must come first; it records the component, the root and the
    // observable-field count.
    super(_bindingComponent, _root, _localFieldCount);
    this.avHomeLoading = avHomeLoading;
    this.bottomBanner = bottomBanner;
    this.bvBanner = bvBanner;
    this.clNavBar = clNavBar;
    this.flLazyLoading = flLazyLoading;
    this.flSingaporeMathOrder = flSingaporeMathOrder;
    this.invNotice = invNotice;
    this.nestedScrollView = nestedScrollView;
    this.refreshLayout = refreshLayout;
    this.rootLayout = rootLayout;
    this.scrollHeaderContainer = scrollHeaderContainer;
    this.tvPaySingaporeMathOrder = tvPaySingaporeMathOrder;
    this.tvSingaporeMathOrderSubTitle = tvSingaporeMathOrderSubTitle;
    this.tvSingaporeMathOrderTitle = tvSingaporeMathOrderTitle;
    this.userViewContainer = userViewContainer;
  }
}
