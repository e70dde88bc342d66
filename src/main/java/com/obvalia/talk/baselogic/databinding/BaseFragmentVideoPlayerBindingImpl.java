/*
 * Wraps an inflated base_fragment_video_player tree. mapBindings fills an eleven-slot array, with
 * the root at slot 0 and the ten id-bearing views at 1 to 10 in the order of sViewsWithIds. The
 * private constructor casts each slot to the type of the matching field, in the same order. A
 * dirty flag guarded by the object's lock tracks pending rebinds, and since the layout has no
 * variables, a rebind only clears it.
 */
package com.obvalia.talk.baselogic.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obvalia.talk.baselogic.R;

/**
 * Binds layout/base_fragment_video_player: the root at bindings[0], then the views with ids in the order of
 * sViewsWithIds.
 */
public class BaseFragmentVideoPlayerBindingImpl extends BaseFragmentVideoPlayerBinding {

  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final android.util.SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.surfaceView, 1);
    sViewsWithIds.put(R.id.controlBar, 2);
    sViewsWithIds.put(R.id.imgBack, 3);
    sViewsWithIds.put(R.id.imgPlayPause, 4);
    sViewsWithIds.put(R.id.seekBar, 5);
    sViewsWithIds.put(R.id.tvCurrentTime, 6);
    sViewsWithIds.put(R.id.tvTotalTime, 7);
    sViewsWithIds.put(R.id.imgLoadingCover, 8);
    sViewsWithIds.put(R.id.imgLoadingRotate, 9);
    sViewsWithIds.put(R.id.loadingView, 10);
  }

  private long mDirtyFlags = -1L;

  public BaseFragmentVideoPlayerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent,
      @NonNull android.view.View root) {
    // Eleven is ten ids plus the root; the count must exceed the highest index in sViewsWithIds,
    // here 10.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
  }

  private BaseFragmentVideoPlayerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent,
      android.view.View root, Object[] bindings) {
    // Slots are read straight through, 1 to 10, which matches the parameter order of the
    // superclass constructor.
    super(bindingComponent, root, 0
        , (android.view.SurfaceView) bindings[1]
        , (android.widget.LinearLayout) bindings[2]
        , (android.widget.ImageView) bindings[3]
        , (android.widget.ImageView) bindings[4]
        , (android.widget.SeekBar) bindings[5]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[7]
        , (android.widget.ImageView) bindings[8]
        , (android.widget.ImageView) bindings[9]
        , (android.widget.FrameLayout) bindings[10]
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

  /**
   * Every id is rejected, so setting a variable on this binding changes nothing.
   */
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
    // Locks on the same monitor as invalidateAll and hasPendingBindings, so the flag is read and
    // written under one lock.
    synchronized (this) {
      mDirtyFlags = 0;
    }
  }
}
