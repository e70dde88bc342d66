/*
 * Binds one permission row's layout: mapBindings finds the root and the icon, title and
 * description views by id. The constructor hands those views to the base class as public fields,
 * attaches the binding to the root and marks it dirty. No variables or observed fields exist, so a
 * binding pass only clears the dirty flag, and the views are filled by whoever holds the binding.
 */
package com.obvalia.permission.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obvalia.permission.R;

/**
 * Binding of permission_item_permissioninfo, as the data-binding compiler writes it: no variables, only the views found by id.
 */
public class PermissionItemPermissioninfoBindingImpl extends PermissionItemPermissioninfoBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Slot numbers for the views found by id; slot 0 is always the root, which is why mapBindings
    // below asks for 4 slots.
    sViewsWithIds.put(R.id.iconView, 1);
    sViewsWithIds.put(R.id.titleView, 2);
    sViewsWithIds.put(R.id.descriptionView, 3);
  }

  /**
   * All bits set at first, so hasPendingBindings is true until the first executeBindings; 0 means
   * up to date.
   */
  private long mDirtyFlags = -1L;

  public PermissionItemPermissioninfoBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private PermissionItemPermissioninfoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Reorders the slots into the base constructor's parameter order: description (slot 3), icon
    // (1), title (2).
    super(bindingComponent, root, 0, (TextView) bindings[3], (ImageView) bindings[1], (TextView) bindings[2]);
    ((View) bindings[0]).setTag(null);
    setRootTag(root);
    // Sets the single dirty bit and schedules a rebind; without it no first pass would ever be
    // requested.
    invalidateAll();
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
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      // Only clearing the flag is left to do; the three views keep whatever content their holder
      // gave them.
      mDirtyFlags = 0;
    }
  }
}
