package com.rendavel.my.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.rendavel.my.R;

/**
 * The binding of the merge layout view_my_invite (the data-binding generator's part that the tree
 * lacks): six views found by id, no variables, nothing to bind.
 */
public class ViewMyInviteBindingImpl extends ViewMyInviteBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.invite_icon, 0);
    sViewsWithIds.put(R.id.invite_animation, 1);
    sViewsWithIds.put(R.id.share_icon, 2);
    sViewsWithIds.put(R.id.reward_icon, 3);
    sViewsWithIds.put(R.id.reward_animation, 4);
    sViewsWithIds.put(R.id.banner_icon, 5);
  }

  private long mDirtyFlags = -1L;

  public ViewMyInviteBindingImpl(DataBindingComponent bindingComponent, View[] root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  private ViewMyInviteBindingImpl(DataBindingComponent bindingComponent, View[] root,
      Object[] bindings) {
    super(bindingComponent, root[0], 0
        , (ImageView) bindings[0]
        , (LottieAnimationView) bindings[1]
        , (ImageView) bindings[2]
        , (ImageView) bindings[3]
        , (LottieAnimationView) bindings[4]
        , (ImageView) bindings[5]
        );
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    return false;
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
}
