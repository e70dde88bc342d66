/*
 * Binds a layout with one looked-up view, the purchases list. The public constructor collects the
 * root and that list into a two-slot array. The private constructor casts slot 1 into the base
 * class field and marks the binding dirty. The layout has no variables or observed fields, so
 * executeBindings only clears the dirty flag.
 */
package com.obvalia.course.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obvalia.course.R;

/**
 * The binding of layout course_fragment_my_purchased_course (written: the data-binding compiler makes it, and the tree lacks it).
 * Index 0 is the root, 1 the purchases list.
 */
public class CourseFragmentMyPurchasedCourseBindingImpl extends CourseFragmentMyPurchasedCourseBinding {

  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new android.util.SparseIntArray();
    // Maps the list's resource id to slot 1. mapBindings puts the view carrying this id into that
    // slot, and the cast in the private constructor expects it to be a QueryListView2.
    sViewsWithIds.put(R.id.query_list_view, 1);
  }

  public CourseFragmentMyPurchasedCourseBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }

  private CourseFragmentMyPurchasedCourseBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (cn.cydevex.ui.widget.queryview.QueryListView2) bindings[1]
        );
    ((View) bindings[0]).setTag(null);
    // mapBindings read the root's layout tag, and the line above cleared it. setRootTag then
    // stores this binding on the root, so a later lookup from the view returns this binding.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Bit 0 is the only flag. Setting it and requesting a rebind schedules executeBindings,
      // which resets the flags to 0, so hasPendingBindings is true only in between.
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
   * Starts with every bit set, so the binding counts as pending even before the constructor calls
   * invalidateAll.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;
}
