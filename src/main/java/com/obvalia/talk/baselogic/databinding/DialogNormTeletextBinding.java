package com.obvalia.talk.baselogic.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout dialog_norm_teletext, as the data-binding compiler writes it: one field for each view
 * that the code reaches through the binding.
 */
public abstract class DialogNormTeletextBinding extends ViewDataBinding {
  protected DialogNormTeletextBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
