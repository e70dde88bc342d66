/*
 * Abstract binding for the junior profile activity layout; it exposes the root RelativeLayout as
 * rootLayout, which a subclass constructor passes in and which cannot change afterwards.
 */
package com.rendavel.profile.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ActivityServicerProfileJuniorBinding extends ViewDataBinding {

  @NonNull
  public final RelativeLayout rootLayout;

  @SuppressWarnings("unchecked")
  protected ActivityServicerProfileJuniorBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RelativeLayout rootLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
  }
}
