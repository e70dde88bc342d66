/*
 * Abstract binding for the salary-account edit layout. Its subclass maps the inflated views into
 * an array and passes them here. The five view fields kept on this type give typed handles to the
 * submit button, the policy checkbox, the data container and two text views.
 */
package com.obvalia.wallet.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.obvalia.talk.baseui.widgets.NoShadowButton;

public abstract class SettingsFragmentEditSalaryAccountAirwallexBinding extends ViewDataBinding {
  @NonNull
  public final NoShadowButton btnSubmit;

  @NonNull
  public final CheckBox cbContractorPolicy;

  @NonNull
  public final LinearLayout llAirwallexDataContainer;

  @NonNull
  public final TextView tvAirwallexRuleUrl;

  @NonNull
  public final TextView tvContractorPolicy;

  protected SettingsFragmentEditSalaryAccountAirwallexBinding(Object _bindingComponent, View _root,
      int _localFieldCount, NoShadowButton btnSubmit, CheckBox cbContractorPolicy,
      LinearLayout llAirwallexDataContainer, LinearLayout llPolicyContainer, TextView tvAccountType,
      TextView tvAirwallexRuleUrl, TextView tvContractorPolicy) {
    // Forwards the binding component, the root view and the count of observed local fields to
    // ViewDataBinding.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSubmit = btnSubmit;
    this.cbContractorPolicy = cbContractorPolicy;
    this.llAirwallexDataContainer = llAirwallexDataContainer;
    this.tvAirwallexRuleUrl = tvAirwallexRuleUrl;
    this.tvContractorPolicy = tvContractorPolicy;
  }
}
