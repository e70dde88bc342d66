package com.obvalia.wallet.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import android.widget.FrameLayout;
import com.obvalia.talk.baseui.widgets.NavigationBarNew;
import android.widget.TextView;

/**
 * Binding for settings_activity_view_salary_account.xml, in the generator's abstract form (part pay): its first-commit Impl (another version) passes its views in this order; each is named for the field the screen reads, the rest for their ids
 */
public abstract class SettingsActivityViewSalaryAccountBinding extends ViewDataBinding {

  public final FrameLayout container;
  public final NavigationBarNew titleBar;
  public final TextView accountTypeText;
  public final TextView nameView;
  public final TextView accountView;
  public final TextView depositView;
  public final TextView balanceView;
  public final TextView frequencyView;
  public final View exceptionView;
  public final View firstDivider;

  protected SettingsActivityViewSalaryAccountBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout container,
      NavigationBarNew titleBar,
      TextView accountTypeText,
      TextView nameView,
      TextView accountView,
      TextView depositView,
      TextView balanceView,
      TextView frequencyView,
      View exceptionView,
      View firstDivider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.titleBar = titleBar;
    this.accountTypeText = accountTypeText;
    this.nameView = nameView;
    this.accountView = accountView;
    this.depositView = depositView;
    this.balanceView = balanceView;
    this.frequencyView = frequencyView;
    this.exceptionView = exceptionView;
    this.firstDivider = firstDivider;
  }
}
