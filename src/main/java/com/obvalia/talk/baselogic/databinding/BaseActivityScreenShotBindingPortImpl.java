/*
 * Binds the portrait variant of base_activity_screen_shot to the shared abstract type, with the
 * same four views, slot numbers and out-of-order reads as the landscape and default versions.
 * Construction maps the tree, clears the root's binding tag, records this binding on the root and
 * marks it dirty. Rebinding writes nothing to the views.
 */
package com.obvalia.talk.baselogic.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obvalia.talk.baselogic.R;

/**
 * Binds layout-port/base_activity_screen_shot: the root at bindings[0], then the views with ids in the order of
 * sViewsWithIds.
 */
public class BaseActivityScreenShotBindingPortImpl extends BaseActivityScreenShotBinding {

  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final android.util.SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.shotImage, 1);
    sViewsWithIds.put(R.id.weChatShare, 2);
    sViewsWithIds.put(R.id.momentsShare, 3);
    sViewsWithIds.put(R.id.closeView, 4);
  }

  private long mDirtyFlags = -1L;

  public BaseActivityScreenShotBindingPortImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent,
      @NonNull android.view.View root) {
    // The count 5 has to cover the highest slot index, 4, plus one.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private BaseActivityScreenShotBindingPortImpl(androidx.databinding.DataBindingComponent bindingComponent,
      android.view.View root, Object[] bindings) {
    // Reads slots 4, 3, 1 and 2 in that order because the superclass takes closeView,
    // momentsShare, shotImage and weChatShare in that order.
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[3]
        , (android.widget.ImageView) bindings[1]
        , (android.widget.TextView) bindings[2]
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

  /**
   * Only resets the flag; there are no expressions to evaluate, so the views keep whatever callers
   * set on them.
   */
  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0;
    }
  }
}
