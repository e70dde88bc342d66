/*
 * Binds the order-deadline item layout, whose thirteen views are looked up by id and carry no
 * variables. The public constructor fills a fourteen-slot array through mapBindings using the
 * id-to-slot table. The private constructor casts each slot into the matching base-class field in
 * slot order, then marks the binding dirty. Rebinding only clears the dirty flag, because no
 * variable or observed field exists.
 */
package com.obvalia.course.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obvalia.course.R;

/**
 * The binding of layout item_order_deadline (written: the data-binding compiler makes it, and the tree lacks it).
 * Index 0 is the root; each view with an id follows in the order of the fields.
 */
public class ItemOrderDeadlineBindingImpl extends ItemOrderDeadlineBinding {

  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new android.util.SparseIntArray();
    // Slot numbers follow the constructor's field order, 1 for a through 13 for y. Changing one
    // entry means changing the matching cast below, or views land in the wrong fields.
    sViewsWithIds.put(R.id.a, 1);
    sViewsWithIds.put(R.id.b, 2);
    sViewsWithIds.put(R.id.c, 3);
    sViewsWithIds.put(R.id.d, 4);
    sViewsWithIds.put(R.id.e, 5);
    sViewsWithIds.put(R.id.f, 6);
    sViewsWithIds.put(R.id.h, 7);
    sViewsWithIds.put(R.id.i, 8);
    sViewsWithIds.put(R.id.j, 9);
    sViewsWithIds.put(R.id.k, 10);
    sViewsWithIds.put(R.id.w, 11);
    sViewsWithIds.put(R.id.x, 12);
    sViewsWithIds.put(R.id.y, 13);
  }

  public ItemOrderDeadlineBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // 14 slots hold the root at index 0 plus the thirteen mapped ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
  }

  private ItemOrderDeadlineBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slots 1 and 10 are cast to View and the rest to TextView. A view of another type under one
    // of these ids makes the cast throw ClassCastException here.
    super(bindingComponent, root, 0
        , (android.view.View) bindings[1]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[7]
        , (android.widget.TextView) bindings[8]
        , (android.widget.TextView) bindings[9]
        , (android.view.View) bindings[10]
        , (android.widget.TextView) bindings[11]
        , (android.widget.TextView) bindings[12]
        , (android.widget.TextView) bindings[13]
        );
    ((View) bindings[0]).setTag(null);
    // The root's layout tag, read by mapBindings and cleared above, is replaced by this binding so
    // it can be found from the root view.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Bit 0 is the only dirty flag. It stays set until the scheduled executeBindings clears it.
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
   * Every bit starts set, so the binding is pending from construction.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;
}
