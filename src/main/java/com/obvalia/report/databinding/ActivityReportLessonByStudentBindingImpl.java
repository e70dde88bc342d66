/*
 * Wraps an inflated activity_report_lesson_by_student tree. mapBindings fills an eight-slot array
 * from the ids below, and the constructor casts slots 1 to 7, in order, into the seven view
 * fields. The dirty-flag methods only track whether a rebind is due, as no data reaches the views.
 */
package com.obvalia.report.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obvalia.report.R;

/** The binding of activity_report_lesson_by_student: no variables, its views by id (slot 0 is the root). */
public class ActivityReportLessonByStudentBindingImpl extends ActivityReportLessonByStudentBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // Each id's number is its slot, and the super call reads the slots in this order; renumbering
    // one means changing the matching cast.
    sViewsWithIds.put(R.id.label_first, 1);
    sViewsWithIds.put(R.id.issue_type_selector, 2);
    sViewsWithIds.put(R.id.label_fourth, 3);
    sViewsWithIds.put(R.id.list_types, 4);
    sViewsWithIds.put(R.id.content_edit, 5);
    sViewsWithIds.put(R.id.grid_view, 6);
    sViewsWithIds.put(R.id.btn_submit, 7);
  }

  @NonNull
  private final LinearLayout mboundView0;

  private long mDirtyFlags = 0xffffffffffffffffL;

  public ActivityReportLessonByStudentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Count 8 covers root slot 0 and slots 1 to 7.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }

  private ActivityReportLessonByStudentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (TextView) bindings[1], (LinearLayout) bindings[2], (TextView) bindings[3], (ListView) bindings[4], (EditText) bindings[5], (GridView) bindings[6], (Button) bindings[7]);
    this.mboundView0 = (LinearLayout) bindings[0];
    // The root's tag is cleared once the root sits in slot 0; setRootTag then links the root to
    // this binding.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // The lock on this guards mDirtyFlags between the thread that calls invalidateAll and the
      // rebind that clears it.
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
    // Returns true for any id and keeps nothing, since there are no variables to set.
    return true;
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
}
