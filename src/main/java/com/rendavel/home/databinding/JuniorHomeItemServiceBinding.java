/*
 * Holds a service item's root layout, FrameLayout, CornerImageView, LottieAnimationView and title
 * TextView, plus the Poster and ItemClickPresenter variables. The subclass's setters write the two
 * variables, and its click handler reads them.
 */
package com.rendavel.home.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.obvalia.talk.baseservice.service.Poster;
import com.obvalia.talk.baseui.databinding.ItemClickPresenter;
import com.obvalia.talk.baseui.widgets.CornerImageView;

public abstract class JuniorHomeItemServiceBinding extends ViewDataBinding {
  /**
   * The item data handed to the presenter on each tap; it may be null, and it is passed on as it
   * is.
   */
  protected Poster mPoster;

  /**
   * Receives the item's taps. While it is null, taps do nothing.
   */
  protected ItemClickPresenter mPresenter;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final CornerImageView cornerImage;

  @NonNull
  public final LottieAnimationView animationView;

  @NonNull
  public final TextView titleText;

  /**
   * The views are stored in the order given; cornerImage and animationView sit in slots 3 and 2 of
   * the bindings array.
   */
  protected JuniorHomeItemServiceBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout rootLayout, FrameLayout frameLayout,
      CornerImageView cornerImage, LottieAnimationView animationView, TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.frameLayout = frameLayout;
    this.cornerImage = cornerImage;
    this.animationView = animationView;
    this.titleText = titleText;
  }
}
