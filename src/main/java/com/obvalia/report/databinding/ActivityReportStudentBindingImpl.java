/*
 * Wraps an inflated activity_report_student tree. mapBindings fills a seven-slot array, and slots
 * 1 to 6 are cast, in order, to the six view fields of the base class. The remaining methods keep
 * a one-bit dirty state whose rebind does nothing else.
 */
package com.obvalia.report.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.obvalia.talk.baseui.widgets.NavigationBarNew;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obvalia.report.R;

/** The binding of activity_report_student: no variables, its views by id (slot 0 is the root). */
public class ActivityReportStudentBindingImpl extends ActivityReportStudentBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // title_bar's slot 1 is cast to NavigationBarNew; a view of another type under this id would
    // fail that cast when the binding is built.
    sViewsWithIds.put(R.id.title_bar, 1);
    sViewsWithIds.put(R.id.image_view_head, 2);
    sViewsWithIds.put(R.id.text_view_title, 3);
    sViewsWithIds.put(R.id.edit_text, 4);
    sViewsWithIds.put(R.id.text_view_current_num, 5);
    sViewsWithIds.put(R.id.submit, 6);
  }

  @NonNull
  private final LinearLayout mboundView0;

  private long mDirtyFlags = 0xffffffffffffffffL;

  public ActivityReportStudentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Count 7 is root slot 0 plus the six ids, the highest being submit at 6.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }

  private ActivityReportStudentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (NavigationBarNew) bindings[1], (ImageView) bindings[2], (TextView) bindings[3], (EditText) bindings[4], (TextView) bindings[5], (Button) bindings[6]);
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Sets the flag to 1 and asks for a rebind, so the first executeBindings still runs once.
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
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are watched, since the local field count passed up is 0, so a change
    // never asks for a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0;
    }
  }
}
