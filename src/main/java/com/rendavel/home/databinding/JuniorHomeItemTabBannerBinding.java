/*
 * Holds a tab banner item's FrameLayout, ImageView, root ConstraintLayout, LottieAnimationView and
 * title TextView, plus the Poster and ItemClickPresenter that the subclass's setters store and its
 * click handler reads.
 */
package com.rendavel.home.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.obvalia.talk.baseservice.service.Poster;
import com.obvalia.talk.baseui.databinding.ItemClickPresenter;

public abstract class JuniorHomeItemTabBannerBinding extends ViewDataBinding {
  /**
   * The item data forwarded with each tap; null is allowed and is passed through.
   */
  protected Poster mPoster;

  /**
   * Receives taps on the item; when null, taps are ignored.
   */
  protected ItemClickPresenter mPresenter;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final LottieAnimationView animationView;

  @NonNull
  public final TextView titleText;

  /**
   * rootLayout is the third parameter here although it is slot 0 of the bindings array, so a
   * subclass must reorder the views when it calls this constructor.
   */
  protected JuniorHomeItemTabBannerBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FrameLayout frameLayout, ImageView imageView,
      ConstraintLayout rootLayout, LottieAnimationView animationView, TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.frameLayout = frameLayout;
    this.imageView = imageView;
    this.rootLayout = rootLayout;
    this.animationView = animationView;
    this.titleText = titleText;
  }
}
