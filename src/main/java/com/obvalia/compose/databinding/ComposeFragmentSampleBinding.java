/*
 * Declares the binding type for the compose sample layout, exposing its ComposeView so callers can
 * put composable content on it.
 */
package com.obvalia.compose.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.compose.ui.platform.ComposeView;
import androidx.databinding.ViewDataBinding;

public abstract class ComposeFragmentSampleBinding extends ViewDataBinding {
  @NonNull
  public final ComposeView composeView;

  protected ComposeFragmentSampleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ComposeView composeView) {
    super(_bindingComponent, _root, _localFieldCount);
    // The subclass supplies this view from its mapped bindings array.
    this.composeView = composeView;
  }
}
