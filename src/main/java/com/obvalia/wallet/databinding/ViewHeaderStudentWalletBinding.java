package com.obvalia.wallet.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import android.widget.TextView;

/**
 * Binding for view_header_student_wallet.xml, in the generator's abstract form (part pay): written from the fields its screen reads
 */
public abstract class ViewHeaderStudentWalletBinding extends ViewDataBinding {

  public final TextView balanceText;
  public final TextView rechargeButton;

  protected ViewHeaderStudentWalletBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView balanceText,
      TextView rechargeButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.balanceText = balanceText;
    this.rechargeButton = rechargeButton;
  }
}
