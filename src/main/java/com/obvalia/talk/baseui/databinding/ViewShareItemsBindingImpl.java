/*
 * Binds a share panel whose root is a LinearLayout holding seven TextViews found by id. The static
 * table gives each of the seven ids a slot from 1 to 7 in the array that mapBindings fills. The
 * constructor casts those slots to TextViews for the base class and keeps slot 0 as the root
 * layout. No variables are bound, so the dirty flag is the only state; invalidation sets it and
 * executeBindings clears it.
 */
package com.obvalia.talk.baseui.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obvalia.talk.baseui.R;

public class ViewShareItemsBindingImpl extends ViewShareItemsBinding {

  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final android.util.SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.d0, 1);
    sViewsWithIds.put(R.id.e0, 2);
    sViewsWithIds.put(R.id.c0, 3);
    sViewsWithIds.put(R.id.b0, 4);
    sViewsWithIds.put(R.id.a0, 5);
    sViewsWithIds.put(R.id.Z, 6);
    sViewsWithIds.put(R.id.Y, 7);
  }

  @NonNull
  private final android.widget.LinearLayout layout;

  private long mDirtyFlags = -1L;

  public ViewShareItemsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent,
      @NonNull android.view.View root) {
    // 8 is the array size: the root in slot 0 plus the seven id-mapped views, so it must grow
    // whenever the id table does.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }

  private ViewShareItemsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent,
      android.view.View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[7]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[1]
        , (android.widget.TextView) bindings[2]
    );
    // Slot 0 is the root; a root that is not a LinearLayout fails this cast with
    // ClassCastException.
    this.layout = (android.widget.LinearLayout) bindings[0];
    this.layout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 1L;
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
    boolean variableSet = true;
    return variableSet;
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
