package com.rendavel.profile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of the layout fragment_followings (written: the data-binding compiler makes it from the layout, and
 * the tree lacks it), with the views its code reads: navigationBar, indicator, viewPager.
 */
public abstract class FragmentFollowingsBinding extends ViewDataBinding {
  @NonNull
  public final com.obvalia.talk.baseui.widgets.NavigationBarNew navigationBar;

  @NonNull
  public final com.obvalia.talk.baseui.widgets.ViewPagerIndicator indicator;

  @NonNull
  public final cn.cydevex.ui.widget.ViewPagerFixed viewPager;

  protected FragmentFollowingsBinding(Object _bindingComponent, View _root, int _localFieldCount, com.obvalia.talk.baseui.widgets.NavigationBarNew navigationBar, com.obvalia.talk.baseui.widgets.ViewPagerIndicator indicator, cn.cydevex.ui.widget.ViewPagerFixed viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.navigationBar = navigationBar;
    this.indicator = indicator;
    this.viewPager = viewPager;
  }
}
