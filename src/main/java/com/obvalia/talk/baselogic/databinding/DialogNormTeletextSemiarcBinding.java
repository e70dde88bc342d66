package com.obvalia.talk.baselogic.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout dialog_norm_teletext_semiarc, as the data-binding compiler writes it: one field for each view
 * that the code reaches through the binding.
 */
public abstract class DialogNormTeletextSemiarcBinding extends ViewDataBinding {
  protected DialogNormTeletextSemiarcBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
