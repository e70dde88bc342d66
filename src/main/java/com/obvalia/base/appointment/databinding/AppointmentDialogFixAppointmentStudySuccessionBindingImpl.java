/*
 * Binds the study-succession dialog layout, whose root LinearLayout is reached through the
 * inherited rootLayout field instead of a private one. The static table maps twenty view ids to
 * slots 1 through 20, and mapBindings fills a 21-slot array with the root in slot 0. The private
 * constructor casts each slot to its view class and passes them in the base constructor's argument
 * order. There are no variables or observed fields, so a rebind has no views to update and only
 * resets the dirty flag.
 */
package com.obvalia.base.appointment.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obvalia.base.appointment.R;

public class AppointmentDialogFixAppointmentStudySuccessionBindingImpl extends AppointmentDialogFixAppointmentStudySuccessionBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // There are no included layouts, so mapBindings receives null for them.
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.ivTitle, 1);
    sViewsWithIds.put(R.id.ivClose, 2);
    sViewsWithIds.put(R.id.ivRendavel, 3);
    sViewsWithIds.put(R.id.tvTitleTips1, 4);
    sViewsWithIds.put(R.id.tvTitleTips2, 5);
    sViewsWithIds.put(R.id.rlContainer, 6);
    sViewsWithIds.put(R.id.tvRecommendMarquee, 7);
    sViewsWithIds.put(R.id.tvTips1, 8);
    sViewsWithIds.put(R.id.tvTips2, 9);
    sViewsWithIds.put(R.id.constraintTeacher, 10);
    sViewsWithIds.put(R.id.ivTeacherAvatar, 11);
    sViewsWithIds.put(R.id.tvTeacherName, 12);
    sViewsWithIds.put(R.id.tvDesc, 13);
    sViewsWithIds.put(R.id.ivThirdAvatar, 14);
    sViewsWithIds.put(R.id.tvThirdTime, 15);
    sViewsWithIds.put(R.id.llBindStudyPlanBottom, 16);
    sViewsWithIds.put(R.id.clEditStudyPlan, 17);
    sViewsWithIds.put(R.id.tvEditStudyPlan, 18);
    sViewsWithIds.put(R.id.clAgreeStudyPlan, 19);
    sViewsWithIds.put(R.id.tvAgreeStudyPlan, 20);
  }

  public AppointmentDialogFixAppointmentStudySuccessionBindingImpl(
      @Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 21 is slot 0 for the root plus the twenty mapped ids. Adding a view id means raising this
    // count too.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
  }
  private AppointmentDialogFixAppointmentStudySuccessionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The order follows the base constructor's parameters, not the slots. For example,
    // clAgreeStudyPlan comes first from slot 19, and rootLayout is fourth from slot 0.
    super(bindingComponent, root, 0
        , (ConstraintLayout) bindings[19]
        , (ConstraintLayout) bindings[17]
        , (ConstraintLayout) bindings[10]
        , (LinearLayout) bindings[0]
        , (ImageView) bindings[2]
        , (ImageView) bindings[3]
        , (ImageView) bindings[11]
        , (ImageView) bindings[14]
        , (ImageView) bindings[1]
        , (LinearLayout) bindings[16]
        , (ConstraintLayout) bindings[6]
        , (TextView) bindings[20]
        , (TextView) bindings[13]
        , (TextView) bindings[18]
        , (TextView) bindings[7]
        , (TextView) bindings[12]
        , (TextView) bindings[15]
        , (TextView) bindings[8]
        , (TextView) bindings[9]
        , (TextView) bindings[4]
        , (TextView) bindings[5]
        );
    // The root's tag is cleared after mapping, and setRootTag then attaches this binding to root.
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Setting the flag to 1 marks a pending rebind, and requestRebind schedules it.
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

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
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Every variable id is reported as set and nothing is stored, because executeBindings reads no
    // variables.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No fields are observed, since the local field count is 0, so no change can mark this binding
    // dirty.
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
