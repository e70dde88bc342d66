/*
 * Concrete binding for the splash layout, which binds no variables. The public constructor maps
 * the root view, and the private one stores it as splashContainer and marks the binding dirty;
 * executeBindings only clears that mark. dirtyFlags is read and written under this object's lock.
 */
package com.rendavel.main.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ActivityJuniorSplashBindingImpl extends ActivityJuniorSplashBinding {
  @Nullable
  private static final IncludedLayouts includedLayouts;
  @Nullable
  private static final SparseIntArray viewIdMap;
  /**
   * -1 sets every bit, so the binding counts as pending before its first executeBindings.
   */
  private long dirtyFlags = -1L;

  static {
    includedLayouts = null;
    viewIdMap = null;
  }

  public ActivityJuniorSplashBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // mapBindings fills a one-slot array with the root, which the private constructor casts to
    // FrameLayout.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, includedLayouts, viewIdMap));
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (this.dirtyFlags != 0)
        return true;
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) { this.dirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return true;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      this.dirtyFlags = 0;
    }
  }

  private ActivityJuniorSplashBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super( bindingComponent, root, 0, (FrameLayout) bindings[0]);
    this.splashContainer.setTag( null ) ;
    // Marks the root so that DataBindingUtil can find this binding from the view later.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
