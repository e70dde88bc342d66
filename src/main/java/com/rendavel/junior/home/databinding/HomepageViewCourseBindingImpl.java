/*
 * Binds the homepage course layout. It maps the view tree into a seven-slot array, keeps the
 * LinearLayout root from slot 0 itself, and passes the other slots to the base class by position.
 * With no variables or observed fields, the dirty flag only records whether the pending pass has
 * run.
 */
package com.rendavel.junior.home.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.rendavel.junior.home.R;

public class HomepageViewCourseBindingImpl extends HomepageViewCourseBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Each slot number must agree with the casts in the private constructor; for example, slot 1
    // becomes recyclerView and slot 2 becomes courseContainer.
    sViewsWithIds.put(R.id.recycler_courseContainer, 1);
    sViewsWithIds.put(R.id.rlHomeworkContainer, 2);
    sViewsWithIds.put(R.id.ivHomeWork, 3);
    sViewsWithIds.put(R.id.tvHomeworkTitle, 4);
    sViewsWithIds.put(R.id.textMyHomework, 5);
    sViewsWithIds.put(R.id.textDoHomework, 6);
  }
  /**
   * The root LinearLayout from slot 0, held here because the base class has no field for it.
   */
  @NonNull
  private final LinearLayout mboundView0;

  /**
   * Starts at -1, so a new binding is pending. invalidateAll sets it to 1 and executeBindings
   * resets it to 0.
   */
  private long mDirtyFlags = -1L;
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
  public void invalidateAll(){
    synchronized(this) {
      mDirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0L;
    }
  }
  @Override
  protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
    // Nothing is observed, so no field change ever requests a rebind.
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
      // Returns true for any variable ID without storing the value, since the layout declares no
      // variables.
      return true;
  }

  public HomepageViewCourseBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Seven slots: the root plus the six IDs in sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  private HomepageViewCourseBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Zero local fields. Arguments must follow the base constructor's parameter order, not slot
    // order.
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[3]
        , (androidx.recyclerview.widget.RecyclerView) bindings[1]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[4]
        );
    this.mboundView0 = (LinearLayout) bindings[0];
    // Clears the layout tag that mapBindings used to find the root.
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Schedules the first pass, which only resets the dirty flag.
    invalidateAll();
  }
}
