/*
 * Binds the task-center layout, which has no binding expressions: the constructor finds its four
 * views by slot, passes three of them to the parent's fields and requests a first rebind. Pending
 * work is a flag in mDirtyFlags, touched only under the binding's lock: invalidateAll sets it,
 * executeBindings clears it without updating any view, and hasPendingBindings reports whether it
 * is set.
 */
package cn.obvalia.servicer.taskcenter.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import cn.obvalia.servicer.taskcenter.R;
import cn.obvalia.servicer.taskcenter.main.TaskCenterActivity;

import com.obvalia.talk.baseui.widgets.NavigationBarNew;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class TaskCenterBindingImpl extends TaskCenterBinding {
  @Nullable
  private static final IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Slot numbers in the bindings array: slot 0 is the root, and slots 1 to 3 are the views with
    // these ids, matching the casts in the constructor.
    sViewsWithIds.put(R.id.titlebar, 1);
    sViewsWithIds.put(R.id.srl_lesson_consume_record, 2);
    sViewsWithIds.put(R.id.rv_task_cetner, 3);
  }

  @NonNull
  private final LinearLayout mboundView0;
  private long mDirtyFlags = -1L;

  public TaskCenterBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private TaskCenterBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (RecyclerView) bindings[3], (SmartRefreshLayout) bindings[2],
        (NavigationBarNew) bindings[1]);
    this.mboundView0 = (LinearLayout) bindings[0];
    // Clears the tag the layout placed on the root view; setRootTag then stores this binding on
    // the root so it can be looked up from the view.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return false;
  }

  /** No expression of the layout reads the handlers, so setting them only keeps them. */
  @Override
  public void setHandlers(@Nullable TaskCenterActivity handlers) {
    this.mHandlers = handlers;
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
