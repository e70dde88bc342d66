/*
 * Binds fragment_my_jingang. mapBindings fills a 2-slot array: slot 0 is the root
 * ConstraintLayout, kept here as mboundView0, and slot 1 is jingang_list, passed to
 * FragmentMyJingangBinding as its only view. The dirty flag only marks that a rebind is pending;
 * executeBindings clears it and binds nothing.
 */
package com.obvalia.padmain.databinding;

import android.view.View;

import com.obvalia.padmain.R;

public class FragmentMyJingangBindingImpl extends FragmentMyJingangBinding {

  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
  static {
    sViewsWithIds.put(R.id.jingang_list, 1);
  }
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  public FragmentMyJingangBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    // 2 slots: the root and the single id entry.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }
  private FragmentMyJingangBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (androidx.recyclerview.widget.RecyclerView) bindings[1]
        );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    // The layout tag was already checked by getDataBinder, so it is cleared here before setRootTag
    // attaches this binding.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Sets the one pending bit; requestRebind then schedules executeBindings to clear it.
        mDirtyFlags = 0x1L;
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
  public boolean setVariable(int variableId, Object variable)  {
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
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
