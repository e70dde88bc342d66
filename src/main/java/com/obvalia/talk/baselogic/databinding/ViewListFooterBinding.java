package com.obvalia.talk.baselogic.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout view_list_footer, as the data-binding compiler writes it: one field for each view
 * that the code reaches through the binding.
 */
public abstract class ViewListFooterBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout footerContainer;

  protected ViewListFooterBinding(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout footerContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.footerContainer = footerContainer;
  }
}
