package com.obvalia.wallet.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import android.widget.TextView;

/**
 * Binding for settings_fragment_view_salary_account_airwallex2.xml, in the generator's abstract form (part pay): written from the fields its screen reads
 */
public abstract class SettingsFragmentViewSalaryAccountAirwallex2Binding extends ViewDataBinding {

  public final TextView labelText;
  public final TextView statusText;

  protected SettingsFragmentViewSalaryAccountAirwallex2Binding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView labelText,
      TextView statusText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.labelText = labelText;
    this.statusText = statusText;
  }
}
