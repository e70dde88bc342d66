package com.obvalia.talk.baselogic.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout junior_activity_country_pad, as the data-binding compiler writes it: one field for each view
 * that the code reaches through the binding.
 */
public abstract class JuniorActivityCountryPadBinding extends ViewDataBinding {
  protected JuniorActivityCountryPadBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
