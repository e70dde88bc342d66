/*
 * Fills the bank layout's ten view fields from one walk of the root view. mapBindings is asked for
 * 11 slots, the root plus ten ids, and puts the view of each id from sViewsWithIds into its slot.
 * The private constructor casts slots 1 to 10 in the parent's parameter order, which makes slot 7
 * the LinearLayout and the rest TextViews, and casts slot 0 to the LinearLayout root. The binding
 * declares no variables and watches no fields, so its dirty flag is the only state a rebind
 * touches.
 */
package com.obvalia.wallet.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvalia.wallet.R;

/**
 * Binding for settings_fragment_view_salary_account_bank.xml (part pay): each view of an id in its slot, the root at 0.
 */
public class SettingsFragmentViewSalaryAccountBankBindingImpl extends SettingsFragmentViewSalaryAccountBankBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes;

  /**
   * The slot numbers, 1 to 10, follow the parent constructor's parameter order, so adding a view
   * means changing the count of 11 and this table together.
   */
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.accountNameView, 1);
    sViewsWithIds.put(R.id.accountNumberView, 2);
    sViewsWithIds.put(R.id.bankNameView, 3);
    sViewsWithIds.put(R.id.certIdView, 4);
    sViewsWithIds.put(R.id.certTypeView, 5);
    sViewsWithIds.put(R.id.cityView, 6);
    sViewsWithIds.put(R.id.contentView, 7);
    sViewsWithIds.put(R.id.nationalityView, 8);
    sViewsWithIds.put(R.id.statusView, 9);
    sViewsWithIds.put(R.id.subBranchView, 10);
  }

  private final LinearLayout mboundView0;

  /**
   * A value of -1 sets all bits. Combined with invalidateAll setting it to 1, hasPendingBindings
   * reports true until the first executeBindings clears it.
   */
  private long mDirtyFlags = -1L;

  public SettingsFragmentViewSalaryAccountBankBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
  }

  private SettingsFragmentViewSalaryAccountBankBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (TextView) bindings[1]
        , (TextView) bindings[2]
        , (TextView) bindings[3]
        , (TextView) bindings[4]
        , (TextView) bindings[5]
        , (TextView) bindings[6]
        , (LinearLayout) bindings[7]
        , (TextView) bindings[8]
        , (TextView) bindings[9]
        , (TextView) bindings[10]
        );
    this.mboundView0 = (LinearLayout) bindings[0];
    // Clears the tag that mapBindings read from the root, then records this binding on the root
    // with setRootTag, so that later lookups of the root's binding find this object.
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
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}
