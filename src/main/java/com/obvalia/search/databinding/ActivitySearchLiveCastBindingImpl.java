/*
 * Binds a grid search layout that declares no variables or expressions. The public constructor
 * maps the inflated tree into a four-slot array. Slots 1 to 3 fill the superclass's search bar,
 * grid and empty view; slot 0, the root RelativeLayout, is kept privately. After that, binding
 * only sets and clears a dirty flag under the binding's lock.
 */
package com.obvalia.search.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.widget.queryview.QueryGridView2;

import com.obvalia.search.R;
import com.obvalia.talk.baseui.widgets.SearchBar;

public class ActivitySearchLiveCastBindingImpl extends ActivitySearchLiveCastBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // Slot indexes in the mapBindings array; slot 0 is left for the root.
    sViewsWithIds.put(R.id.query_grid, 1);
    sViewsWithIds.put(R.id.text_empty, 2);
    sViewsWithIds.put(R.id.search_bar, 3);
  }

  @NonNull
  private final RelativeLayout mboundView0;

  public ActivitySearchLiveCastBindingImpl(
      @Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 4 slots: the root plus the three views with ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private ActivitySearchLiveCastBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0, (SearchBar) bindings[3],
        (QueryGridView2) bindings[1], (TextView) bindings[2]);
    this.mboundView0 = (RelativeLayout) bindings[0];
    // Clears the root's layout tag once the tree has been mapped.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // One bit marks everything dirty; requestRebind schedules executeBindings.
      mDirtyFlags = 0x1L;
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
    // Reports any variable as accepted but stores nothing, since the layout declares none.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // With no expressions to evaluate, binding only marks the state clean.
    synchronized (this) {
      mDirtyFlags = 0;
    }
  }

  /**
   * Starts as all ones, so hasPendingBindings is true until the first executeBindings.
   */
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
