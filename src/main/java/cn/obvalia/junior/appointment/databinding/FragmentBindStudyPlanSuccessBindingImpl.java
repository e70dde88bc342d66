/*
 * Builds the binding for fragment_bind_study_plan_success. mapBindings fills an eight-slot array
 * from the view tree; seven views with ids become base-class fields and the LinearLayout root is
 * kept here. State is one dirty-flag word: invalidateAll sets it to 1 and schedules a rebind,
 * executeBindings clears it, and hasPendingBindings reads it under the lock.
 */
package cn.obvalia.junior.appointment.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.obvalia.junior.appointment.R;

public class FragmentBindStudyPlanSuccessBindingImpl extends FragmentBindStudyPlanSuccessBinding {
  @Nullable
  private static final SparseIntArray viewIdMap;
  /**
   * -1L sets every bit, so the binding reads as pending until the constructor's invalidateAll
   * runs.
   */
  private long dirtyFlags = -1L;

  static {
    viewIdMap = new SparseIntArray();
    viewIdMap.put(R.id.b, 1);
    viewIdMap.put(R.id.k, 2);
    viewIdMap.put(R.id.m, 3);
    viewIdMap.put(R.id.h, 4);
    viewIdMap.put(R.id.c, 5);
    viewIdMap.put(R.id.g, 6);
    viewIdMap.put(R.id.a, 7);
  }

  @NonNull
  private final LinearLayout rootView;

  public FragmentBindStudyPlanSuccessBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // null means no includes; the size 8 is root 0 plus slots 1 to 7.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, null, viewIdMap));
  }

  private FragmentBindStudyPlanSuccessBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot order follows the base constructor: b, k, m, h, c, g and a take slots 1 to 7.
    super(bindingComponent, root, 0, (LinearLayout) bindings[1], (ImageView) bindings[2], (TextView) bindings[3], (TextView) bindings[4], (LinearLayout) bindings[5], (TextView) bindings[6], (TextView) bindings[7]);
    this.rootView = (LinearLayout) bindings[0];
    this.rootView.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return this.dirtyFlags != 0;
    }
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      this.dirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Returns false for any id, so no variable is taken.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      this.dirtyFlags = 0;
    }
  }
}
