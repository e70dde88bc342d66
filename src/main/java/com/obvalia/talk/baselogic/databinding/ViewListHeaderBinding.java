package com.obvalia.talk.baselogic.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout view_list_header, as the data-binding compiler writes it: one field for each view
 * that the code reaches through the binding.
 */
public abstract class ViewListHeaderBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout headerContainer;

  protected ViewListHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout headerContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.headerContainer = headerContainer;
  }
}
