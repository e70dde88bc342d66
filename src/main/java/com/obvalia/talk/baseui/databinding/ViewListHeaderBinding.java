/*
 * Base binding type for a header layout; it only exposes the layout's FrameLayout, which the
 * subclass constructor assigns once and never changes.
 */
package com.obvalia.talk.baseui.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;

public abstract class ViewListHeaderBinding extends ViewDataBinding {
  public final FrameLayout frameLayout;

  protected ViewListHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout frameLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.frameLayout = frameLayout;
  }
}
