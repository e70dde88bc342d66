package com.rendavel.profile.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding of the layout view_servicer_profile_detail_fragment (written: the data-binding compiler makes it from the layout, and
 * the tree lacks it). Only the module's mapper creates it; no built code reads its views, so it
 * holds none.
 */
public abstract class ViewServicerProfileDetailFragmentBinding extends ViewDataBinding {
  protected ViewServicerProfileDetailFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
