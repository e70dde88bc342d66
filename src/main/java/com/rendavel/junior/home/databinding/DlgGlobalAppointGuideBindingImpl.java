/*
 * Binds the guide dialog layout. The constructor maps the view tree into a five-slot array and
 * hands each slot to the base class by position. It then marks the binding dirty so that a first
 * pass is scheduled. The layout declares no variables and observes nothing, so each pass only
 * clears the dirty flag and updates no view.
 */
package com.rendavel.junior.home.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.rendavel.junior.home.R;

public class DlgGlobalAppointGuideBindingImpl extends DlgGlobalAppointGuideBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.viewBg, 1);
    sViewsWithIds.put(R.id.tvConfirm, 2);
    sViewsWithIds.put(R.id.ivArrows, 3);
    sViewsWithIds.put(R.id.ivHighLightView, 4);
  }

  /**
   * Starts at -1, with all bits set, so a new binding reports pending until its first
   * executeBindings.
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
      // A single bit is enough, since there is no variable whose change needs its own flag.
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
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
      // Returns true for any variable ID without storing the value, because there is nothing to
      // bind.
      return true;
  }

  public DlgGlobalAppointGuideBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Five slots: the root plus the four IDs in sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private DlgGlobalAppointGuideBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Zero local fields, since nothing is observed. The index order must follow sViewsWithIds; for
    // example, slot 1 becomes viewBg and slot 2 becomes tvConfirm.
    super(bindingComponent, root, 0
        , (com.rendavel.junior.view.GlobalApointGuideView) bindings[0]
        , (android.widget.ImageView) bindings[3]
        , (android.widget.ImageView) bindings[4]
        , (android.widget.TextView) bindings[2]
        , (android.view.View) bindings[1]
        );
    // Clears the layout tag that mapBindings used to locate the root view.
    this.guideView.setTag(null);
    setRootTag(root);
    // Schedules the first pass, which only resets mDirtyFlags to 0.
    invalidateAll();
  }
}
