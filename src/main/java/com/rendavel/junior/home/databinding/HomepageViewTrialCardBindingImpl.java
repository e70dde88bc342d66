/*
 * Binds the homepage trial card layout. It maps the view tree into nine slots, keeps the
 * LinearLayout root from slot 0 itself, and hands slots 1 to 8 to the base class in its parameter
 * order. The layout declares no variables and observes no field, so each binding pass only clears
 * the dirty flag.
 */
package com.rendavel.junior.home.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.rendavel.junior.home.R;

public class HomepageViewTrialCardBindingImpl extends HomepageViewTrialCardBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Each number must agree with the casts in the private constructor; for example, slot 1
    // (flTrialFeedBackContainer) is cast to a RelativeLayout.
    sViewsWithIds.put(R.id.flTrialFeedBackContainer, 1);
    sViewsWithIds.put(R.id.tv_feedback, 2);
    sViewsWithIds.put(R.id.rlCardContainer, 3);
    sViewsWithIds.put(R.id.imgBackground, 4);
    sViewsWithIds.put(R.id.imgEnterClassRoom, 5);
    sViewsWithIds.put(R.id.tvCourseName, 6);
    sViewsWithIds.put(R.id.tvTitle, 7);
    sViewsWithIds.put(R.id.tvAction, 8);
  }
  /**
   * Root view from slot 0, held here because it is not passed to the base class.
   */
  @NonNull
  private final LinearLayout mboundView0;

  /**
   * -1 makes a new binding pending until the first executeBindings stores 0. invalidateAll stores
   * 1.
   */
  private long mDirtyFlags = -1L;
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
  public void invalidateAll(){
    synchronized(this) {
      mDirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0L;
    }
  }
  @Override
  protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
    // Nothing is observed, so this never requests a rebind.
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
      // Reports any variable ID as set without storing it, since the layout has no variables.
      return true;
  }

  public HomepageViewTrialCardBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Nine slots: the root plus the eight IDs in sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }
  private HomepageViewTrialCardBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // No local fields. Slots are cast by position for the base constructor; for example, slot 4
    // (imgBackground) is passed as a CornerImageView and slot 5 (imgEnterClassRoom) as a
    // FrameLayout.
    super(bindingComponent, root, 0
        , (android.widget.RelativeLayout) bindings[1]
        , (com.obvalia.talk.baseui.widgets.CornerImageView) bindings[4]
        , (android.widget.FrameLayout) bindings[5]
        , (android.widget.RelativeLayout) bindings[3]
        , (android.widget.TextView) bindings[8]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[7]
        );
    this.mboundView0 = (LinearLayout) bindings[0];
    // Clears the layout tag used during mapping so the root no longer carries it.
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Schedules the first pass, which only resets mDirtyFlags to 0.
    invalidateAll();
  }
}
