package com.rendavel.main.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for the junior splash layout (activity_junior_splash): its root, the splash container.
 */
public abstract class ActivityJuniorSplashBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout splashContainer;

  protected ActivityJuniorSplashBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout splashContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.splashContainer = splashContainer;
  }
}
