/*
 * Finds the form's four id views once and hands them to the parent; there are no variables, so
 * binding only clears the dirty flag. mapBindings fills five slots, with the root LinearLayout at
 * 0 and the ids at 1 to 4 as sViewsWithIds maps them. mDirtyFlags starts at -1; invalidateAll sets
 * it to 1 and asks for a rebind, executeBindings resets it to 0, and hasPendingBindings reports
 * whether it is non-zero.
 */
package com.obvalia.wallet.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import android.widget.CheckBox;
import android.widget.LinearLayout;
import com.obvalia.talk.baseui.widgets.NoShadowButton;
import android.widget.TextView;

import com.obvalia.wallet.R;

/**
 * Binding for settings_fragment_edit_salary_account_payonner.xml (part pay): each view of an id in its slot, the root at 0.
 */
public class SettingsFragmentEditSalaryAccountPayonnerBindingImpl extends SettingsFragmentEditSalaryAccountPayonnerBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.agreementCheckBox, 1);
    sViewsWithIds.put(R.id.agreementText, 2);
    // confirmButton and verifyButton are both NoShadowButton, so only these slot numbers tell them
    // apart in the constructor's casts.
    sViewsWithIds.put(R.id.confirmButton, 3);
    sViewsWithIds.put(R.id.verifyButton, 4);
  }

  private final LinearLayout mboundView0;

  private long mDirtyFlags = -1L;

  public SettingsFragmentEditSalaryAccountPayonnerBindingImpl(DataBindingComponent bindingComponent, View root) {
    // Five slots: four ids plus the root.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private SettingsFragmentEditSalaryAccountPayonnerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (CheckBox) bindings[1]
        , (TextView) bindings[2]
        , (NoShadowButton) bindings[3]
        , (NoShadowButton) bindings[4]
        );
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 1;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No field is observed, so a change never asks for a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}
