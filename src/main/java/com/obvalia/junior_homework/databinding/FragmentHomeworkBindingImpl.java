/*
 * Builds the concrete homework fragment binding: mapBindings collects the root and three tagged
 * views into an array, and the private constructor hands them to FragmentHomeworkBinding. A
 * dirty-flag word tracks whether a rebind is pending, and executeBindings only clears it.
 */
package com.obvalia.junior_homework.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.widget.queryview.QueryListView2;

import com.obvalia.junior_homework.R;
import com.obvalia.talk.baseui.widgets.NavigationBarNew;

public class FragmentHomeworkBindingImpl extends FragmentHomeworkBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts includedLayouts;
  @Nullable
  private static final SparseIntArray viewIdMap;

  static {
    includedLayouts = null;
    // Maps view ids to array slots: R.id.b to 1, R.id.f to 2, R.id.a to 3, with slot 0 for the
    // root; the 4 passed to mapBindings is this slot count.
    viewIdMap = new SparseIntArray();
    viewIdMap.put(R.id.b, 1);
    viewIdMap.put(R.id.f, 2);
    viewIdMap.put(R.id.a, 3);
  }

  // views
  @NonNull
  private final RelativeLayout rootLayout;

  public FragmentHomeworkBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4,
        includedLayouts, viewIdMap));
  }
  private FragmentHomeworkBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Slot 3 becomes listView, 1 navBar and 2 tvFilter, so changing viewIdMap requires changing
    // these indices.
    super(bindingComponent, root, 0, (QueryListView2) bindings[3], (NavigationBarNew) bindings[1]
        , (TextView) bindings[2]
        );
    this.rootLayout = (RelativeLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Any non-zero value marks bindings pending; hasPendingBindings reads it under the same
      // lock.
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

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
  public boolean setVariable(int variableId, @Nullable  Object variable)  {
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
