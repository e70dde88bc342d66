/*
 * Holds fifteen views of the teacher wallet header as public final fields, so a screen can read
 * and set them directly. They include the balance, pending and account texts, two RadioButtons,
 * two LinearLayout groups, a RelativeLayout and several TextViews. A subclass passes the views in
 * the constructor's parameter order, and the constructor only stores them. Fields named viewId
 * with a number keep those names as they stand.
 */
package com.obvalia.wallet.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Binding for view_header_teacher_wallet.xml, in the generator's abstract form (part pay): its first-commit Impl (another version) passes its views in this order; each is named for the field the screen reads, the rest for their ids
 */
public abstract class ViewHeaderTeacherWalletBinding extends ViewDataBinding {

  public final TextView accountInfoText;
  public final TextView actionButton;
  public final TextView balanceText;
  public final LinearLayout actionGroup;
  public final LinearLayout pendingLayout;
  public final RelativeLayout viewId3;
  public final TextView pendingAmountText;
  public final RadioButton firstTypeRadio;
  public final TextView salaryTipText;
  public final RadioButton secondTypeRadio;
  public final TextView secondaryButton;
  public final TextView viewId9;
  public final TextView viewId11;
  public final TextView viewId12;
  public final TextView viewId13;

  /**
   * Parameters are stored one to one in the order given. Several of them share the TextView type,
   * so a caller that passes two views in swapped order still compiles but ends up with fields that
   * point at the wrong views.
   */
  protected ViewHeaderTeacherWalletBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView accountInfoText,
      TextView actionButton,
      TextView balanceText,
      LinearLayout actionGroup,
      LinearLayout pendingLayout,
      RelativeLayout viewId3,
      TextView pendingAmountText,
      RadioButton firstTypeRadio,
      TextView salaryTipText,
      RadioButton secondTypeRadio,
      TextView secondaryButton,
      TextView viewId9,
      TextView viewId11,
      TextView viewId12,
      TextView viewId13) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accountInfoText = accountInfoText;
    this.actionButton = actionButton;
    this.balanceText = balanceText;
    this.actionGroup = actionGroup;
    this.pendingLayout = pendingLayout;
    this.viewId3 = viewId3;
    this.pendingAmountText = pendingAmountText;
    this.firstTypeRadio = firstTypeRadio;
    this.salaryTipText = salaryTipText;
    this.secondTypeRadio = secondTypeRadio;
    this.secondaryButton = secondaryButton;
    this.viewId9 = viewId9;
    this.viewId11 = viewId11;
    this.viewId12 = viewId12;
    this.viewId13 = viewId13;
  }
}
