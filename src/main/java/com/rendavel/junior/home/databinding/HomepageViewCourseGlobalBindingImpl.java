/*
 * Binds the global homepage course layout. The view tree is mapped into seven slots; slot 0 is the
 * LinearLayout root, held locally, and the rest go to the base class in its parameter order. The
 * layout declares no variables and observes nothing, so each pass only resets the dirty flag.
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

public class HomepageViewCourseGlobalBindingImpl extends HomepageViewCourseGlobalBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Slot numbers must match the casts in the private constructor; for example, slot 1 is passed
    // as the RecyclerView and slot 2 as the ConstraintLayout.
    sViewsWithIds.put(R.id.recycler_courseContainer, 1);
    sViewsWithIds.put(R.id.rlHomeworkContainer, 2);
    sViewsWithIds.put(R.id.ivHomeWork, 3);
    sViewsWithIds.put(R.id.tvHomeworkTitle, 4);
    sViewsWithIds.put(R.id.textMyHomework, 5);
    sViewsWithIds.put(R.id.textDoHomework, 6);
  }
  /**
   * Root view from slot 0. The base class has no field for it.
   */
  @NonNull
  private final LinearLayout mboundView0;

  /**
   * -1 marks the binding as pending before its first pass. invalidateAll stores 1 and
   * executeBindings stores 0.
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
    // Always false: there is no observed field whose change could need a rebind.
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
      // Reports success for any variable ID without keeping the value, because there is nothing to
      // bind.
      return true;
  }

  public HomepageViewCourseGlobalBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Seven slots: slot 0 for the root plus one for each ID in sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  private HomepageViewCourseGlobalBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Passes no local fields and hands each view over in the base constructor's parameter order.
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[3]
        , (androidx.recyclerview.widget.RecyclerView) bindings[1]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[4]
        );
    this.mboundView0 = (LinearLayout) bindings[0];
    // Clears the root's layout tag once mapping is done.
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Marks the binding dirty and schedules a pass, which only clears the flag.
    invalidateAll();
  }
}
