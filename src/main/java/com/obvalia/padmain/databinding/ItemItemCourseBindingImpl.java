/*
 * Builds the binding for this eight-view list item. mapBindings collects the root and the eight
 * id-bearing views into a nine-slot array, and the private constructor casts each slot into the
 * abstract class's fields in id order. A one-bit dirty flag then tracks the no-op rebind.
 */
package com.obvalia.padmain.databinding;

import android.view.View;

import com.obvalia.padmain.R;

/**
 * Binds no variables: the adapter sets the views itself. Slot 0 is the root.
 */
public class ItemItemCourseBindingImpl extends ItemItemCourseBinding {

  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Slot table; start_line takes 1 and flag_view takes 8, matching bindings[1] to startLine and
   * bindings[8] to flagView.
   */
  private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
  static {
    sViewsWithIds.put(R.id.start_line, 1);
    sViewsWithIds.put(R.id.end_line, 2);
    sViewsWithIds.put(R.id.icon_image, 3);
    sViewsWithIds.put(R.id.title_text, 4);
    sViewsWithIds.put(R.id.card_layout, 5);
    sViewsWithIds.put(R.id.circle_image, 6);
    sViewsWithIds.put(R.id.check_view, 7);
    sViewsWithIds.put(R.id.flag_view, 8);
  }

  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  public ItemItemCourseBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    // Nine slots: the root plus eight ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }
  private ItemItemCourseBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Each cast requires the view with that id to have the stated type, or a ClassCastException is
    // thrown.
    super(bindingComponent, root, 0
        , (android.view.View) bindings[1]
        , (android.view.View) bindings[2]
        , (android.widget.ImageView) bindings[3]
        , (android.widget.TextView) bindings[4]
        , (android.view.View) bindings[5]
        , (android.widget.ImageView) bindings[6]
        , (android.view.View) bindings[7]
        , (android.view.View) bindings[8]
        );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    // Drops the tag mapBindings read on the root; setRootTag then ties this binding to the root
    // view.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Setting 1 under the lock marks a rebind as pending before requestRebind schedules it.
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
  public boolean setVariable(int variableId, Object variable) {
    // No variables are declared, so any id yields false.
    return false;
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

  /**
   * Nonzero means a rebind is pending. It starts at all ones, becomes 1 in the constructor and
   * drops to 0 after executeBindings.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;
}
