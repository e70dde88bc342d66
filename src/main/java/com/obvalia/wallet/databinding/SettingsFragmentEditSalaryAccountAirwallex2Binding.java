package com.obvalia.wallet.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import android.widget.TextView;

/**
 * Binding for settings_fragment_edit_salary_account_airwallex2.xml, in the generator's abstract form (part pay): written from the fields its screen reads
 */
public abstract class SettingsFragmentEditSalaryAccountAirwallex2Binding extends ViewDataBinding {

  public final TextView valueText;

  protected SettingsFragmentEditSalaryAccountAirwallex2Binding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView valueText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.valueText = valueText;
  }
}
