/*
 * Binds the success dialog layout. Its static table assigns six view ids to slots 1 through 6, and
 * mapBindings puts the root FrameLayout in slot 0. The private constructor casts those slots for
 * the base constructor, clears the root's tag and registers this binding on the root. Because
 * nothing is bound, the dirty flag only marks whether a rebind is pending, and executeBindings
 * simply resets it.
 */
package com.obvalia.base.appointment.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obvalia.base.appointment.R;

public class AppointmentDialogFixAppointmentSuccessBindingImpl extends AppointmentDialogFixAppointmentSuccessBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.ivClose, 1);
    sViewsWithIds.put(R.id.tvTitle, 2);
    sViewsWithIds.put(R.id.tvContent1, 3);
    sViewsWithIds.put(R.id.tvContent2, 4);
    sViewsWithIds.put(R.id.btnCancel, 5);
    sViewsWithIds.put(R.id.btnConfirm, 6);
  }

  // views
  @NonNull
  private final FrameLayout mboundView0;

  public AppointmentDialogFixAppointmentSuccessBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 7 is the root in slot 0 plus the six mapped ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  private AppointmentDialogFixAppointmentSuccessBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The order follows the base parameters, not the slots. For example, btnCancel is passed first
    // from slot 5, and tvTitle last from slot 2.
    super(bindingComponent, root, 0
        , (TextView) bindings[5]
        , (TextView) bindings[6]
        , (ImageView) bindings[1]
        , (TextView) bindings[3]
        , (TextView) bindings[4]
        , (TextView) bindings[2]
        );
    this.mboundView0 = (FrameLayout) bindings[0];
    // The root's tag is cleared after mapping, and setRootTag then links this binding to root.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // True right after construction, because invalidateAll leaves the flag at 1. False once
      // executeBindings has run.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Every variable id is reported as set and nothing is stored, because no bindings read
    // variables.
    boolean variableSet = true;
    return variableSet;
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
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
