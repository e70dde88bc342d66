/*
 * Binds the parent study plan layout. A static table gives each named view a slot, and mapBindings
 * fills a slot array from the inflated tree. The constructor hands slots 1 to 13 to the parent
 * class's view fields and keeps slot 0 as the root. With no variables or observed fields, a bind
 * only clears the dirty flag.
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

public class ParentStudyPlanBindingImpl extends ParentStudyPlanBinding {
  @Nullable
  private static final SparseIntArray viewIdMap;
  /**
   * Starts with all bits set until the constructor's invalidateAll narrows it to 1; any nonzero
   * value counts as a pending rebind.
   */
  private long dirtyFlags = -1L;

  static {
    // Each slot number must match the bindings index cast in the private constructor, with 0 left
    // for the root.
    viewIdMap = new SparseIntArray();
    viewIdMap.put(R.id.planCard, 1);
    viewIdMap.put(R.id.planArea, 2);
    viewIdMap.put(R.id.ivAvatar, 3);
    viewIdMap.put(R.id.tvName, 4);
    viewIdMap.put(R.id.tvScheduleTime, 5);
    viewIdMap.put(R.id.tvTitle, 6);
    viewIdMap.put(R.id.tvStartDate, 7);
    viewIdMap.put(R.id.startInfo, 8);
    viewIdMap.put(R.id.groupNotWeekly, 9);
    viewIdMap.put(R.id.notWeeklyInfo, 10);
    viewIdMap.put(R.id.groupClosed, 11);
    viewIdMap.put(R.id.tvClosedDates, 12);
    viewIdMap.put(R.id.closedInfo, 13);
  }

  @NonNull
  private final LinearLayout rootView;

  public ParentStudyPlanBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The array has 14 slots: the root at 0 plus the 13 table entries.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, null, viewIdMap));
  }

  private ParentStudyPlanBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (LinearLayout) bindings[1], (LinearLayout) bindings[2], (ImageView) bindings[3], (TextView) bindings[4], (TextView) bindings[5], (TextView) bindings[6], (TextView) bindings[7], (TextView) bindings[8], (LinearLayout) bindings[9], (TextView) bindings[10], (LinearLayout) bindings[11], (TextView) bindings[12], (TextView) bindings[13]);
    this.rootView = (LinearLayout) bindings[0];
    // The root's tag is cleared first, then setRootTag stores this binding on the root view.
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
    // There are no variables, so every id is refused.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      // No view is written, so clearing the flags is all that ends the pending state.
      this.dirtyFlags = 0;
    }
  }
}
