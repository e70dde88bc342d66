package com.rendavel.profile.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding of the layout view_customer_profile_detail_fragment (written: the data-binding compiler makes it from the layout, and
 * the tree lacks it). It holds the two views CustomerProfileDetailFragment reads under the hidden names
 * its code reads them by: the moments list (a) and its refresh layout (b) (ids cpd_a, cpd_b of its layout).
 */
public abstract class ViewCustomerProfileDetailFragmentBinding extends ViewDataBinding {
  @androidx.annotation.NonNull
  public final com.rendavel.profile.widgets.PodCastListView a;

  @androidx.annotation.NonNull
  public final com.scwang.smartrefresh.layout.SmartRefreshLayout b;

  protected ViewCustomerProfileDetailFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      com.rendavel.profile.widgets.PodCastListView a,
      com.scwang.smartrefresh.layout.SmartRefreshLayout b) {
    super(_bindingComponent, _root, _localFieldCount);
    this.a = a;
    this.b = b;
  }
}
