/*
 * Binds the group search layout, which declares no variables or expressions. The public
 * constructor maps the inflated tree into a five-slot array and passes each slot to the matching
 * superclass field, with the root in slot 0 becoming rootLayout. After that, binding only sets and
 * clears a dirty flag, read and written under the binding's lock.
 */
package com.obvalia.search.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.widget.queryview.QueryListView;

import com.obvalia.search.R;
import com.obvalia.talk.baseui.widgets.SearchBar;

public class ActivitySearchGroupBindingImpl extends ActivitySearchGroupBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // Slot indexes in the mapBindings array. text_empty's slot 4 fills titleView.
    sViewsWithIds.put(R.id.search_bar, 1);
    sViewsWithIds.put(R.id.content_container, 2);
    sViewsWithIds.put(R.id.query_list, 3);
    sViewsWithIds.put(R.id.text_empty, 4);
  }

  public ActivitySearchGroupBindingImpl(
      @Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 5 slots: the root plus the four views with ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private ActivitySearchGroupBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0, (SearchBar) bindings[1],
        (QueryListView) bindings[3],
        (RelativeLayout) bindings[0], (TextView) bindings[4],
        (FrameLayout) bindings[2]);
    // Clears the root's layout tag once the tree has been mapped.
    this.rootLayout.setTag(null);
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
