package com.obvalia.wallet.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import android.widget.TextView;

/**
 * Binding for settings_fragment_view_salary_account_payonner.xml, in the generator's abstract form (part pay): written from the fields its screen reads
 */
public abstract class SettingsFragmentViewSalaryAccountPayonnerBinding extends ViewDataBinding {

  public final TextView actionButton;
  public final TextView hintText;
  public final TextView labelText;

  protected SettingsFragmentViewSalaryAccountPayonnerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView actionButton,
      TextView hintText,
      TextView labelText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionButton = actionButton;
    this.hintText = hintText;
    this.labelText = labelText;
  }
}
