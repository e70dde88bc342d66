/*
 * Looks up the bank form's views once and passes them to the parent; no variables are bound, so
 * the dirty flag is the only state. mapBindings fills a 13-slot array, with the root LinearLayout
 * at 0 and each id at the slot sViewsWithIds gives it, 1 to 12, and the private constructor casts
 * slots 1 to 12 in the parent's parameter order. mDirtyFlags starts at -1, becomes 1 on
 * invalidateAll and 0 after executeBindings; hasPendingBindings is true while it is non-zero.
 */
package com.obvalia.wallet.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import com.obvalia.talk.baseui.widgets.NoShadowButton;
import android.widget.TextView;

import com.obvalia.wallet.R;

/**
 * Binding for settings_fragment_edit_salary_account_bank.xml (part pay): each view of an id in its slot, the root at 0.
 */
public class SettingsFragmentEditSalaryAccountBankBindingImpl extends SettingsFragmentEditSalaryAccountBankBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // The slot numbers here must match the casts in the private constructor: etBankNo at 5 is read
    // as bindings[5] and passed fifth. Adding a view takes a new entry, a matching cast and a
    // higher slot count.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.agreementLayout, 1);
    sViewsWithIds.put(R.id.btnSubmit, 2);
    sViewsWithIds.put(R.id.companyOptionLayout, 3);
    sViewsWithIds.put(R.id.etBankAddress, 4);
    sViewsWithIds.put(R.id.etBankNo, 5);
    sViewsWithIds.put(R.id.etIdentity, 6);
    sViewsWithIds.put(R.id.etRealName, 7);
    sViewsWithIds.put(R.id.gvPhotos, 8);
    sViewsWithIds.put(R.id.tvBank, 9);
    sViewsWithIds.put(R.id.tvCertificate, 10);
    sViewsWithIds.put(R.id.tvProvince, 11);
    sViewsWithIds.put(R.id.tvRegion, 12);
  }

  private final LinearLayout mboundView0;

  private long mDirtyFlags = -1L;

  public SettingsFragmentEditSalaryAccountBankBindingImpl(DataBindingComponent bindingComponent, View root) {
    // 13 is the twelve ids plus the root.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
  }

  private SettingsFragmentEditSalaryAccountBankBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (LinearLayout) bindings[1]
        , (NoShadowButton) bindings[2]
        , (LinearLayout) bindings[3]
        , (EditText) bindings[4]
        , (EditText) bindings[5]
        , (EditText) bindings[6]
        , (EditText) bindings[7]
        , (GridView) bindings[8]
        , (TextView) bindings[9]
        , (TextView) bindings[10]
        , (TextView) bindings[11]
        , (TextView) bindings[12]
        );
    this.mboundView0 = (LinearLayout) bindings[0];
    // The root's tag is cleared here, and setRootTag then tags the root with this binding.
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
    // Accepts any variable id without storing it.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}
