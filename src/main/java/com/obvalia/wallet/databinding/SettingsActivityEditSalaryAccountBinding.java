/*
 * Gives the edit salary account screen its views as public final fields, set once by the
 * constructor and never changed. The implementing subclass looks the views up and passes them in
 * the parameter order declared here. Every view is matched by position alone, so the parameters
 * and the subclass's arguments must stay in the same order, or a view lands in the wrong field or
 * fails its cast. The first three constructor arguments go to the base binding unchanged.
 */
package com.obvalia.wallet.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import android.widget.FrameLayout;
import android.widget.ImageView;
import com.obvalia.talk.baseui.widgets.NavigationBarNew;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Binding for settings_activity_edit_salary_account.xml, in the generator's abstract form (part pay): its first-commit Impl (another version) passes its views in this order; each is named for the field the screen reads, the rest for their ids
 */
public abstract class SettingsActivityEditSalaryAccountBinding extends ViewDataBinding {

  public final FrameLayout flFragmentContainer;
  public final ImageView ivAgreementToggle;
  public final RelativeLayout rlBankAgreementPanel;
  public final NavigationBarNew navBar;
  public final RelativeLayout bankAgreementTip;
  public final RelativeLayout rootLayout;
  public final TextView tvPlatformName;
  public final TextView tvActionText;
  public final TextView tvAgreement;
  /**
   * Six text rows, numbered in their order of declaration.
   */
  public final TextView fieldRow1;
  public final TextView fieldRow2;
  public final TextView fieldRow3;
  public final TextView fieldRow4;
  public final TextView fieldRow5;
  public final TextView fieldRow6;
  /**
   * The dividers are declared second, first, third, and the constructor follows the same order, so
   * reordering one means changing the other too.
   */
  public final View secondDivider;
  public final View firstDivider;
  public final View thirdDivider;

  protected SettingsActivityEditSalaryAccountBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout flFragmentContainer,
      ImageView ivAgreementToggle,
      RelativeLayout rlBankAgreementPanel,
      NavigationBarNew navBar,
      RelativeLayout bankAgreementTip,
      RelativeLayout rootLayout,
      TextView tvPlatformName,
      TextView tvActionText,
      TextView tvAgreement,
      TextView fieldRow1,
      TextView fieldRow2,
      TextView fieldRow3,
      TextView fieldRow4,
      TextView fieldRow5,
      TextView fieldRow6,
      View secondDivider,
      View firstDivider,
      View thirdDivider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flFragmentContainer = flFragmentContainer;
    this.ivAgreementToggle = ivAgreementToggle;
    this.rlBankAgreementPanel = rlBankAgreementPanel;
    this.navBar = navBar;
    this.bankAgreementTip = bankAgreementTip;
    this.rootLayout = rootLayout;
    this.tvPlatformName = tvPlatformName;
    this.tvActionText = tvActionText;
    this.tvAgreement = tvAgreement;
    this.fieldRow1 = fieldRow1;
    this.fieldRow2 = fieldRow2;
    this.fieldRow3 = fieldRow3;
    this.fieldRow4 = fieldRow4;
    this.fieldRow5 = fieldRow5;
    this.fieldRow6 = fieldRow6;
    this.secondDivider = secondDivider;
    this.firstDivider = firstDivider;
    this.thirdDivider = thirdDivider;
  }
}
