/*
 * Concrete binding for a layout with a root LinearLayout and seven referenced views. It declares
 * no variables and no observed fields, so each pass of its binding cycle only clears the dirty
 * flag that construction or invalidateAll set.
 */
package com.rendavel.home.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.rendavel.home.R;

public class HomepageViewCourseBindingImpl extends HomepageViewCourseBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  
  static  {
    // Assigns the seven view ids to slots 1 through 7; slot 0 holds the root, which is why
    // mapBindings is given 8 slots.
    sViewsWithIds.put(R.id.H0, 1);
    sViewsWithIds.put(R.id.N0, 2);
    sViewsWithIds.put(R.id.i0, 3);
    sViewsWithIds.put(R.id.O1, 4);
    sViewsWithIds.put(R.id.j1, 5);
    sViewsWithIds.put(R.id.c1, 6);
    sViewsWithIds.put(R.id.I0, 7);
  }
  
  private long mDirtyFlags = -1L;
  
  @NonNull
  private final LinearLayout mboundView0;
  
  public HomepageViewCourseBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }
  
  private HomepageViewCourseBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Views go to the superclass in its parameter order, not in slot order: bindings[3] first,
    // then slots 1, 7, 2, 6, 5 and 4. The 0 marks that there are no observed fields.
    super(bindingComponent, root, 0, (ImageView)bindings[3], (RecyclerView)bindings[1], (RecyclerView)bindings[7], (ConstraintLayout)bindings[2], (TextView)bindings[6], (TextView)bindings[5], (TextView)bindings[4]);
    this.mboundView0 = (LinearLayout)bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }
  
  @Override
  public void invalidateAll() {
    synchronized (this) {
      this.mDirtyFlags = 1L;
    } 
    requestRebind();
  }
  
  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return (this.mDirtyFlags != 0L);
    } 
  }
  
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return true;
  }
  
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
  
  @Override
  protected void executeBindings() {
    // Nothing is bound, so a pass only clears the pending flag.
    synchronized (this) {
      this.mDirtyFlags = 0L;
    } 
  }
}
