/*
 * Fills the language-item binding from the inflated view tree. The layout has no data expressions,
 * so the dirty-flag word only records whether a rebind is pending, and executeBindings clears it.
 */
package com.obvalia.settings.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obvalia.settings.R;

public class ViewItemTranslationLanguageSettingBindingImpl extends ViewItemTranslationLanguageSettingBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.language_name, 1);
    sViewsWithIds.put(R.id.language_radio, 2);
  }

  public ViewItemTranslationLanguageSettingBindingImpl(
      DataBindingComponent bindingComponent,
      View root) {
    // Three slots: 0 is the root, 1 is the name and 2 is the radio, following the id table above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private ViewItemTranslationLanguageSettingBindingImpl(
      DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The parent takes the views in radio, root, name order, so the slots are passed as 2, 0, 1
    // rather than in index order.
    super(bindingComponent, root, 0, (RadioButton) bindings[2]
        , (ConstraintLayout) bindings[0]
        , (TextView) bindings[1]
    );
    // rootLayout is the parent's field, already set from slot 0 by the super call, so it is
    // non-null here.
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // A nonzero value keeps hasPendingBindings true until executeBindings sets it to 0.
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Returns true for any id and stores nothing.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0;
    }
  }

  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;
}
