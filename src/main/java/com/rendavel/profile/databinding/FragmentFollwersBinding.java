package com.rendavel.profile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of the layout fragment_follwers (written: the data-binding compiler makes it from the layout, and
 * the tree lacks it), with the views its code reads: navigationBar, listView, emptyView.
 */
public abstract class FragmentFollwersBinding extends ViewDataBinding {
  @NonNull
  public final com.obvalia.talk.baseui.widgets.NavigationBarNew navigationBar;

  @NonNull
  public final cn.cydevex.ui.widget.queryview.QueryListView listView;

  @NonNull
  public final android.widget.TextView emptyView;

  protected FragmentFollwersBinding(Object _bindingComponent, View _root, int _localFieldCount, com.obvalia.talk.baseui.widgets.NavigationBarNew navigationBar, cn.cydevex.ui.widget.queryview.QueryListView listView, android.widget.TextView emptyView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.navigationBar = navigationBar;
    this.listView = listView;
    this.emptyView = emptyView;
  }
}
