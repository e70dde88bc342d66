/*
 * Declares the two views of the home ad card, the image and the color card view, as final public
 * fields. A subclass passes them into the constructor in that order.
 */
package com.obvalia.padmain.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class ItemHomeCardAdBinding extends ViewDataBinding {
  public final android.widget.ImageView adImage;
  public final cn.wj.android.colorcardview.CardView cardView;
  protected ItemHomeCardAdBinding(Object _bindingComponent, View _root, int _localFieldCount
      , android.widget.ImageView adImage
      , cn.wj.android.colorcardview.CardView cardView
  ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adImage = adImage;
    this.cardView = cardView;
  }
}
