/*
 * Builds the binding for this list item. mapBindings gathers the root and the four id-bearing
 * views into a five-slot array, and the private constructor casts each slot into the abstract
 * class's fields. A one-bit dirty flag then tracks whether the no-op rebind has run.
 */
package com.obvalia.padmain.databinding;

import android.view.View;

import com.obvalia.padmain.R;

/**
 * Binds no variables: the adapter sets the views itself. Slot 0 is the root.
 */
public class ItemHomeCardCourseMakeBindingImpl extends ItemHomeCardCourseMakeBinding {

  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Slot numbers must match the bindings[] indexes below; R.id.image_cover maps to 2 and becomes
   * imageCover.
   */
  private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
  static {
    sViewsWithIds.put(R.id.text_course_title, 1);
    sViewsWithIds.put(R.id.image_cover, 2);
    sViewsWithIds.put(R.id.btn_appointment, 3);
    sViewsWithIds.put(R.id.btn_chart, 4);
  }

  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  public ItemHomeCardCourseMakeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    // Five slots: the root plus four ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private ItemHomeCardCourseMakeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[1]
        , (android.widget.ImageView) bindings[2]
        , (android.view.View) bindings[3]
        , (android.view.View) bindings[4]
        );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    // Drops the tag mapBindings used on the root; setRootTag then ties this binding to the root
    // view.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Held under the instance lock so a thread calling this and the one running executeBindings
      // see one value.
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
    // No variables exist in this layout, so any id returns false.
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
   * Nonzero means pending. Its all-ones start is replaced by 1 in the constructor and by 0 after
   * executeBindings.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;
}
