/*
 * Finds the seven views of the single-class detail layout by id and passes them to the abstract
 * binding, whose fields are then fixed. The layout has no variables or observable fields, so after
 * construction the class only tracks whether a rebind is pending. It does this with a one-bit flag
 * guarded by the instance's lock.
 */
package com.obvalia.course.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obvalia.course.R;

/**
 * The binding of activity_single_class_detail (written: the data-binding compiler makes it, and the tree lacks it).
 * Index 0 is the root; each view with an id follows in the order of the fields.
 */
public class ActivitySingleClassDetailBindingImpl extends ActivitySingleClassDetailBinding {

  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new android.util.SparseIntArray();
    // Slot numbers follow the superclass parameter order: btn_action is 1 and reaches btnAction,
    // up to vg_bottom at 7, which reaches vgBottom.
    sViewsWithIds.put(R.id.btn_action, 1);
    sViewsWithIds.put(R.id.btn_appointment, 2);
    sViewsWithIds.put(R.id.btn_free_trial, 3);
    sViewsWithIds.put(R.id.lesson_list_view, 4);
    sViewsWithIds.put(R.id.navBar, 5);
    sViewsWithIds.put(R.id.tv_error, 6);
    sViewsWithIds.put(R.id.vg_bottom, 7);
  }

  public ActivitySingleClassDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // Eight slots: the root at 0, then seven ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }

  private ActivitySingleClassDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot 4 must hold a QueryListView2 and slot 7 a LinearLayout, or the cast throws
    // ClassCastException.
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[1]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[3]
        , (cn.cydevex.ui.widget.queryview.QueryListView2) bindings[4]
        , (com.obvalia.talk.baseui.widgets.NavigationBarNew) bindings[5]
        , (android.widget.TextView) bindings[6]
        , (android.widget.LinearLayout) bindings[7]
        );
    ((View) bindings[0]).setTag(null);
    setRootTag(root);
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
    // There are no variables, so every id is declined with false.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      // Nothing is written to the views; clearing the flag ends the pending state.
      mDirtyFlags = 0;
    }
  }

  private long mDirtyFlags = 0xffffffffffffffffL;
}
