/*
 * Wraps an inflated adapter_auto_appointment view tree. The public constructor has mapBindings
 * collect the root and three id-bearing views into an array, and the private constructor hands
 * those views to the superclass fields. A single dirty flag tracks whether a rebind is pending.
 * The layout has no variables or observed fields, so executeBindings only clears that flag and
 * never writes to a view.
 */
package com.obvalia.talk.baselogic.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obvalia.talk.baselogic.R;

/**
 * Binds layout/adapter_auto_appointment: the root at bindings[0], then the views with ids in the order of
 * sViewsWithIds.
 */
public class AdapterAutoAppointmentBindingImpl extends AdapterAutoAppointmentBinding {

  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Each id maps to the array slot its view lands in; slot 0 is kept for the root.
   */
  private static final android.util.SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.leftImage, 1);
    sViewsWithIds.put(R.id.titleText, 2);
    sViewsWithIds.put(R.id.subtitleText, 3);
  }

  /**
   * Starts as -1L so the binding counts as pending before invalidateAll has run; 1L then means
   * dirty and 0 means bound.
   */
  private long mDirtyFlags = -1L;

  public AdapterAutoAppointmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent,
      @NonNull android.view.View root) {
    // The array size 4 is one root slot plus the three mapped ids, so adding an id to
    // sViewsWithIds means raising this count.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private AdapterAutoAppointmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent,
      android.view.View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[1]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[3]
        );
    // The root loses the tag that marked it for binding, so it is not bound a second time.
    ((android.view.View) bindings[0]).setTag(null);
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
    // The layout declares no variables.
    return false;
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
