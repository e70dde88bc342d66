/*
 * Abstract binding for the salary-account view layout; the subclass passes in the mapped views,
 * and only the data container is kept as a typed field.
 */
package com.obvalia.wallet.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class SettingsFragmentViewSalaryAccountAirwallexBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout llAirwallexDataContainer;

  protected SettingsFragmentViewSalaryAccountAirwallexBinding(Object _bindingComponent,
      View _root, int _localFieldCount, LinearLayout llAirwallexDataContainer,
      TextView tvAccountType) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llAirwallexDataContainer = llAirwallexDataContainer;
  }
}
