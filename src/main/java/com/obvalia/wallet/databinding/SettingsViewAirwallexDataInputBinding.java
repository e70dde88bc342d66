package com.obvalia.wallet.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import android.widget.EditText;
import android.widget.TextView;

/**
 * Binding for settings_view_airwallex_data_input.xml, in the generator's abstract form (part pay): written from the fields its screen reads
 */
public abstract class SettingsViewAirwallexDataInputBinding extends ViewDataBinding {

  public final TextView hintText;
  public final EditText inputField;

  protected SettingsViewAirwallexDataInputBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView hintText,
      EditText inputField) {
    super(_bindingComponent, _root, _localFieldCount);
    this.hintText = hintText;
    this.inputField = inputField;
  }
}
