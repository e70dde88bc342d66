package com.obvalia.wallet.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import android.widget.TextView;

/**
 * Binding for settings_view_airwallex_data_output.xml, in the generator's abstract form (part pay): written from the fields its screen reads
 */
public abstract class SettingsViewAirwallexDataOutputBinding extends ViewDataBinding {

  public final TextView hintText;
  public final TextView outputField;

  protected SettingsViewAirwallexDataOutputBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView hintText,
      TextView outputField) {
    super(_bindingComponent, _root, _localFieldCount);
    this.hintText = hintText;
    this.outputField = outputField;
  }
}
