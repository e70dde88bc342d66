/*
 * Holds the payment form's agreement checkbox and text and its two buttons as public final fields,
 * set once by the constructor in the order the implementing class passes them.
 */
package com.obvalia.wallet.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import android.widget.CheckBox;
import com.obvalia.talk.baseui.widgets.NoShadowButton;
import android.widget.TextView;

/**
 * Binding for settings_fragment_edit_salary_account_payonner.xml, in the generator's abstract form (part pay): written from the fields its screen reads
 */
public abstract class SettingsFragmentEditSalaryAccountPayonnerBinding extends ViewDataBinding {

  public final CheckBox agreementCheckBox;
  public final TextView agreementText;
  public final NoShadowButton confirmButton;
  public final NoShadowButton verifyButton;

  /**
   * Both buttons share a type, so swapping their arguments would pass the casts unnoticed; their
   * order here must match slots 3 and 4, which fill them.
   */
  protected SettingsFragmentEditSalaryAccountPayonnerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CheckBox agreementCheckBox,
      TextView agreementText,
      NoShadowButton confirmButton,
      NoShadowButton verifyButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.agreementCheckBox = agreementCheckBox;
    this.agreementText = agreementText;
    this.confirmButton = confirmButton;
    this.verifyButton = verifyButton;
  }
}
