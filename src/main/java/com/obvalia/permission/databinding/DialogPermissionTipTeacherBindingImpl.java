/*
 * Concrete data binding for the teacher permission tip dialog layout, which declares no variables
 * or expressions. The constructor maps the root and six views with ids into a seven-slot array,
 * passes them to the base class and marks the binding dirty. Executing the bindings only clears
 * the dirty flags.
 */
package com.obvalia.permission.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.obvalia.permission.R;
import com.obvalia.talk.baseui.widgets.NoShadowButton;

public class DialogPermissionTipTeacherBindingImpl extends DialogPermissionTipTeacherBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Maps each id to its slot in the bindings array; slot 0 is the root.
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.fl_back, 1);
    sViewsWithIds.put(R.id.img_back, 2);
    sViewsWithIds.put(R.id.rlPermissionTip, 3);
    sViewsWithIds.put(R.id.tvTip, 4);
    sViewsWithIds.put(R.id.rvPermissionInfo, 5);
    sViewsWithIds.put(R.id.btnConfirm, 6);
  }

  /**
   * Starts with every bit set, so the binding counts as dirty until invalidateAll or executeBindings resets it.
   */
  private long mDirtyFlags = -1L;

  // views
  @NonNull
  private final RelativeLayout mboundView0;

  public DialogPermissionTipTeacherBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Seven slots: the root plus the six ids registered above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }

  private DialogPermissionTipTeacherBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Slots are passed in the order of the base constructor's parameters, so the indices do not
    // follow slot order; zero local fields are observed.
    super(bindingComponent, root, 0
        , (NoShadowButton) bindings[6]
        , (FrameLayout) bindings[1]
        , (ImageView) bindings[2]
        , (RelativeLayout) bindings[3]
        , (RecyclerView) bindings[5]
        , (TextView) bindings[4]
    );
    this.mboundView0 = (RelativeLayout) bindings[0];
    // Clears the tag on the root view, after which setRootTag tags the root with this binding.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
      return false;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // With no layout variables, nothing is stored and every id is reported as set.
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are bound, so no change ever triggers a rebind.
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Any nonzero value marks pending work, and requestRebind then schedules executeBindings.
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        // There are no expressions to evaluate, so this only clears the flags, and
        // hasPendingBindings returns false until the next invalidation.
        mDirtyFlags = 0;
    }
  }
}
