/*
 * Binds the study plan page's layout, where only the root FrameLayout is collected: the
 * constructor maps it, tags it with this binding and calls invalidateAll. hasPendingBindings then
 * reports true until the scheduled executeBindings clears dirtyFlags, and executeBindings has no
 * views to update.
 */
package cn.obvalia.junior.appointment.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.obvalia.junior.appointment.R;

public class ParentActivityStudyPlanBindingImpl extends ParentActivityStudyPlanBinding {
  @Nullable
  private static final SparseIntArray viewIdMap;
  /**
   * All bits are set until the constructor's invalidateAll sets it to 1; any nonzero value means a
   * rebind is pending.
   */
  private long dirtyFlags = -1L;

  static {
    // An empty id map, so mapBindings fills only slot 0 with the root.
    viewIdMap = new SparseIntArray();
  }

  @NonNull
  private final FrameLayout rootView;

  public ParentActivityStudyPlanBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, null, viewIdMap));
  }

  private ParentActivityStudyPlanBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.rootView = (FrameLayout) bindings[0];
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
