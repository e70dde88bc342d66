/*
 * Builds the course card binding from an inflated view tree. The public constructor has
 * mapBindings collect the root and the eight id-bearing views into a nine-slot array, and the
 * private constructor casts each slot to its field type. The instance then runs the usual
 * dirty-flag cycle with nothing to bind.
 */
package com.obvalia.padmain.databinding;

import android.view.View;

import com.obvalia.padmain.R;

/**
 * Binds no variables: the adapter sets the views itself. Slot 0 is the root.
 */
public class ItemHomeCardCourseBindingImpl extends ItemHomeCardCourseBinding {

  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Maps each view id to its array slot; R.id.text_time maps to 5, so bindings[5] becomes textTime
   * in the private constructor.
   */
  private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
  static {
    sViewsWithIds.put(R.id.view_background, 1);
    sViewsWithIds.put(R.id.layout_content, 2);
    sViewsWithIds.put(R.id.text_course_title, 3);
    sViewsWithIds.put(R.id.text_lesson_title, 4);
    sViewsWithIds.put(R.id.text_time, 5);
    sViewsWithIds.put(R.id.recycler_lessons, 6);
    sViewsWithIds.put(R.id.text_homework, 7);
    sViewsWithIds.put(R.id.btn_chart, 8);
  }

  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  public ItemHomeCardCourseBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    // Nine slots: the root plus the eight ids registered above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }
  private ItemHomeCardCourseBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // A cast throws ClassCastException if the layout gives that id a view of another type.
    super(bindingComponent, root, 0
        , (com.obvalia.padmain.view.CourseTopArcView) bindings[1]
        , (android.view.View) bindings[2]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[5]
        , (androidx.recyclerview.widget.RecyclerView) bindings[6]
        , (android.widget.TextView) bindings[7]
        , (android.view.View) bindings[8]
        );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    // Clears the tag that mapBindings read on the root, then setRootTag records this binding on
    // the root view.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Any nonzero value marks a pending rebind; 1 is the only flag this class uses.
      mDirtyFlags = 0x1L;
    }
    // Schedules executeBindings, which here only clears the flag.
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
    // Declares no variables, so every id is rejected with false.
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
   * Starts at all ones. The constructor's invalidateAll overwrites it with 1, and executeBindings
   * resets it to 0.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;
}
