package com.rendavel.profile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of the layout fragment_servicer_profile_junior (written: the data-binding compiler makes it from the layout, and
 * the tree lacks it), with the views its code reads: contentView, listView, bottomBar, bookButton, loadingView, skeletonView, navBar.
 */
public abstract class FragmentServicerProfileJuniorBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.FrameLayout contentView;

  @NonNull
  public final cn.cydevex.ui.widget.queryview.QueryListView listView;

  @NonNull
  public final android.widget.LinearLayout bottomBar;

  @NonNull
  public final android.widget.TextView bookButton;

  @NonNull
  public final android.widget.FrameLayout loadingView;

  @NonNull
  public final com.rendavel.profile.widgets.SkeletonView skeletonView;

  @NonNull
  public final com.obvalia.talk.baseui.widgets.NavigationBarNew navBar;

  protected FragmentServicerProfileJuniorBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.FrameLayout contentView, cn.cydevex.ui.widget.queryview.QueryListView listView, android.widget.LinearLayout bottomBar, android.widget.TextView bookButton, android.widget.FrameLayout loadingView, com.rendavel.profile.widgets.SkeletonView skeletonView, com.obvalia.talk.baseui.widgets.NavigationBarNew navBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentView = contentView;
    this.listView = listView;
    this.bottomBar = bottomBar;
    this.bookButton = bookButton;
    this.loadingView = loadingView;
    this.skeletonView = skeletonView;
    this.navBar = navBar;
  }
}
