/*
 * Binds the three-image group layout. It maps the view tree into nine slots, keeps the
 * ConstraintLayout root from slot 0 itself, and passes the remaining slots to the base class by
 * position. No variables are declared and nothing is observed, so a pass only clears the dirty
 * flag.
 */
package com.rendavel.junior.home.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.rendavel.junior.home.R;

public class HomepageViewThreeGroupBindingImpl extends HomepageViewThreeGroupBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Each number must match the casts in the private constructor. Slot 6, the flThirdPositionMask
    // view, is the one passed as rootLayout, while the layout root is slot 0.
    sViewsWithIds.put(R.id.imgFirstPosition, 1);
    sViewsWithIds.put(R.id.tvFirstName, 2);
    sViewsWithIds.put(R.id.imgSecondPosition, 3);
    sViewsWithIds.put(R.id.tvSecondName, 4);
    sViewsWithIds.put(R.id.imgThirdPosition, 5);
    sViewsWithIds.put(R.id.flThirdPositionMask, 6);
    sViewsWithIds.put(R.id.tv_more_go, 7);
    sViewsWithIds.put(R.id.iv_more_go, 8);
  }
  /**
   * Layout root from slot 0, kept apart from the base class's rootLayout field.
   */
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  /**
   * -1 makes a new binding pending. invalidateAll sets 1 and executeBindings sets 0.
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
    // Returns false because nothing is observed, so no change schedules a rebind.
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
      // Accepts any variable ID and reports it as set, without storing anything.
      return true;
  }

  public HomepageViewThreeGroupBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Nine slots: the root plus the eight IDs in sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }
  private HomepageViewThreeGroupBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The order is the base constructor's parameter order. For example, slot 1 becomes firstImage,
    // slot 3 secondImage and slot 5 thirdImage.
    super(bindingComponent, root, 0
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
        , (com.obvalia.talk.baseui.widgets.CornerImageView) bindings[1]
        , (com.obvalia.talk.baseui.widgets.CornerImageView) bindings[3]
        , (com.obvalia.talk.baseui.widgets.CornerImageView) bindings[5]
        , (android.widget.ImageView) bindings[8]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[7]
        , (android.widget.TextView) bindings[4]
        );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    // Clears the layout tag mapBindings used to identify the root.
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Schedules the first pass, which only resets the dirty flag.
    invalidateAll();
  }
}
