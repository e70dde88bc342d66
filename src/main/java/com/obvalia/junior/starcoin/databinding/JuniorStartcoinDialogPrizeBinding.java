/*
 * Exposes nine view references of a prize dialog layout. Unlike the star coin bindings beside it,
 * it declares no bindable variable or setter, so callers reach its views only through these public
 * final fields.
 */
package com.obvalia.junior.starcoin.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Written (the data-binding compiler makes it; the tree lacks it): the base of junior_startcoin_dialog_prize's
 * binding; no code reads its views, so they are named by their kinds.
 */
public abstract class JuniorStartcoinDialogPrizeBinding extends ViewDataBinding {
  public final android.widget.FrameLayout frameView;
  public final android.widget.ImageView imageView;
  public final android.widget.LinearLayout linearView;
  public final com.airbnb.lottie.LottieAnimationView lottieView;
  public final android.widget.TextView textView1;
  public final android.widget.TextView textView2;
  public final android.widget.TextView textView3;
  public final android.widget.TextView textView4;
  public final android.widget.TextView textView5;

  /**
   * Takes 12 arguments: the 3 for ViewDataBinding, then 9 views. textView1 to textView5 are five
   * TextViews in a row, so only their position tells them apart.
   */
  protected JuniorStartcoinDialogPrizeBinding(Object _bindingComponent, View _root, int _localFieldCount
      , android.widget.FrameLayout frameView
      , android.widget.ImageView imageView
      , android.widget.LinearLayout linearView
      , com.airbnb.lottie.LottieAnimationView lottieView
      , android.widget.TextView textView1
      , android.widget.TextView textView2
      , android.widget.TextView textView3
      , android.widget.TextView textView4
      , android.widget.TextView textView5
      ) {
    // The base setup runs before the fields are filled.
    super(_bindingComponent, _root, _localFieldCount);
    this.frameView = frameView;
    this.imageView = imageView;
    this.linearView = linearView;
    this.lottieView = lottieView;
    this.textView1 = textView1;
    this.textView2 = textView2;
    this.textView3 = textView3;
    this.textView4 = textView4;
    this.textView5 = textView5;
  }
}
