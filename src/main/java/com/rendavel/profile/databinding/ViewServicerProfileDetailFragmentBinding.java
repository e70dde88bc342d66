package com.rendavel.profile.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding of the layout view_servicer_profile_detail_fragment (written: the data-binding compiler makes it from the layout, and
 * the tree lacks it). It holds the one view ServicerProfileDetailFragment reads, the moments list.
 */
public abstract class ViewServicerProfileDetailFragmentBinding extends ViewDataBinding {
  @androidx.annotation.NonNull
  public final com.rendavel.profile.widgets.PodCastListView podCastList;

  protected ViewServicerProfileDetailFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      com.rendavel.profile.widgets.PodCastListView podCastList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.podCastList = podCastList;
  }
}
