/*
 * Holds ten views of the bank-account layout as public final fields, so a screen can fill them in
 * directly. contentView is a LinearLayout and every other field is a TextView. A subclass finds
 * the views and passes them to the constructor, which only stores them; the fields never change
 * after that.
 */
package com.obvalia.wallet.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Binding for settings_fragment_view_salary_account_bank.xml, in the generator's abstract form (part pay): written from the fields its screen reads
 */
public abstract class SettingsFragmentViewSalaryAccountBankBinding extends ViewDataBinding {

  public final TextView accountNameView;
  public final TextView accountNumberView;
  public final TextView bankNameView;
  public final TextView certIdView;
  public final TextView certTypeView;
  public final TextView cityView;
  public final LinearLayout contentView;
  public final TextView nationalityView;
  public final TextView statusView;
  public final TextView subBranchView;

  /**
   * Parameters are stored in the order they arrive. Any caller must pass the views in this same
   * order, because two TextViews swapped in the call would compile and quietly show data in the
   * wrong view.
   */
  protected SettingsFragmentViewSalaryAccountBankBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView accountNameView,
      TextView accountNumberView,
      TextView bankNameView,
      TextView certIdView,
      TextView certTypeView,
      TextView cityView,
      LinearLayout contentView,
      TextView nationalityView,
      TextView statusView,
      TextView subBranchView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accountNameView = accountNameView;
    this.accountNumberView = accountNumberView;
    this.bankNameView = bankNameView;
    this.certIdView = certIdView;
    this.certTypeView = certTypeView;
    this.cityView = cityView;
    this.contentView = contentView;
    this.nationalityView = nationalityView;
    this.statusView = statusView;
    this.subBranchView = subBranchView;
  }
}
