package com.obvalia.talk.baselogic.databinding;

import android.view.View;
import android.widget.FrameLayout;
import com.airbnb.lottie.LottieAnimationView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout base_activity_base_binding, as the data-binding compiler writes it: one field for each view
 * that the code reaches through the binding.
 */
public abstract class BaseActivityBaseBindingBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final FrameLayout loadingView;

  @NonNull
  public final LottieAnimationView loadingAnimView;

  protected BaseActivityBaseBindingBinding(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout container, FrameLayout loadingView, LottieAnimationView loadingAnimView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.loadingView = loadingView;
    this.loadingAnimView = loadingAnimView;
  }
}
