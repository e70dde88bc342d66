/*
 * Binds a layout that declares no variables: its views are found once, through the id-to-slot
 * table, and handed to the parent binding as fields, and the only state kept is a dirty flag. The
 * constructor sets the flag and asks for a rebind, and executeBindings clears it without touching
 * any view, so hasPendingBindings is true from construction until the first rebind runs.
 */
package com.rendavel.home.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rendavel.home.R;

/**
 * The binding of layout s (written: the data-binding compiler makes it, and the tree lacks it).
 * Index 0 is the root; each view with an id follows in the order of the fields.
 */
public class MathHomeTaskTipCardBindingImpl extends MathHomeTaskTipCardBinding {

  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    // Each id maps to its slot in the array that mapBindings fills; slots 1 to 13 match the
    // parent's constructor arguments in order, and slot 0 stays the root.
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.a, 1);
    sViewsWithIds.put(R.id.b, 2);
    sViewsWithIds.put(R.id.d, 3);
    sViewsWithIds.put(R.id.e, 4);
    sViewsWithIds.put(R.id.f, 5);
    sViewsWithIds.put(R.id.g, 6);
    sViewsWithIds.put(R.id.h, 7);
    sViewsWithIds.put(R.id.i, 8);
    sViewsWithIds.put(R.id.j, 9);
    sViewsWithIds.put(R.id.k, 10);
    sViewsWithIds.put(R.id.l, 11);
    sViewsWithIds.put(R.id.m, 12);
    sViewsWithIds.put(R.id.n, 13);
  }

  public MathHomeTaskTipCardBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // 14 is the slot count: the root plus the 13 ids in the table.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
  }

  private MathHomeTaskTipCardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.LinearLayout) bindings[1]
        , (android.widget.LinearLayout) bindings[2]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[7]
        , (android.view.View) bindings[8]
        , (android.widget.TextView) bindings[9]
        , (android.widget.TextView) bindings[10]
        , (android.view.View) bindings[11]
        , (android.view.View) bindings[12]
        , (android.view.View) bindings[13]
        );
    ((View) bindings[0]).setTag(null);
    setRootTag(root);
    // The field initializer has already run by this point, right after super returned, so its
    // all-ones value is replaced here with 1.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return false;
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

  /**
   * Only the zero versus nonzero test in hasPendingBindings reads this value.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;
}
