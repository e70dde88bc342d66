package com.obvalia.padmain.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * One item of the pad home page list (item_home_top.xml): the views its adapter sets.
 */
public abstract class ItemHomeTopBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView labelText;

  @NonNull
  public final android.widget.ImageView iconImage;

  protected ItemHomeTopBinding(Object _bindingComponent, View _root, int _localFieldCount
      , android.widget.TextView labelText
      , android.widget.ImageView iconImage
  ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.labelText = labelText;
    this.iconImage = iconImage;
  }
}
