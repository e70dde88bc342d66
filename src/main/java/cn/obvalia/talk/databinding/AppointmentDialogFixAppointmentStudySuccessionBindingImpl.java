/*
 * Binds the study-plan dialog layout. A static table gives each of 20 view ids its own slot,
 * mapBindings fills a 21-slot array from the inflated root, and the private constructor casts each
 * slot to its widget type and hands them to the parent binding. The class holds no variables or
 * observable fields, so its only state is dirtyFlags. invalidateAll sets it, hasPendingBindings
 * reads it and executeBindings clears it, each under the instance lock.
 */
package cn.obvalia.talk.databinding;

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

import cn.obvalia.talk.R;

public class AppointmentDialogFixAppointmentStudySuccessionBindingImpl extends AppointmentDialogFixAppointmentStudySuccessionBinding {

  /**
   * There are no included layouts, so mapBindings receives null for them.
   */
  @Nullable private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
  // maps view ids to their index in the bindings array
  @Nullable private static final SparseIntArray viewsWithIds;
  static {
    // Slot 0 is left for the root view and the ids take slots 1 to 20; for example,
    // tvAgreeStudyPlan maps to 20, so its view ends up in bindings[20].
    viewsWithIds = new SparseIntArray();
    viewsWithIds.put(R.id.ivTitle, 1);
    viewsWithIds.put(R.id.ivClose, 2);
    viewsWithIds.put(R.id.ivRendavel, 3);
    viewsWithIds.put(R.id.tvTitleTips1, 4);
    viewsWithIds.put(R.id.tvTitleTips2, 5);
    viewsWithIds.put(R.id.rlContainer, 6);
    viewsWithIds.put(R.id.tvRecommendMarquee, 7);
    viewsWithIds.put(R.id.tvTips1, 8);
    viewsWithIds.put(R.id.tvTips2, 9);
    viewsWithIds.put(R.id.constraintTeacher, 10);
    viewsWithIds.put(R.id.ivTeacherAvatar, 11);
    viewsWithIds.put(R.id.tvTeacherName, 12);
    viewsWithIds.put(R.id.tvDesc, 13);
    viewsWithIds.put(R.id.ivThirdAvatar, 14);
    viewsWithIds.put(R.id.tvThirdTime, 15);
    viewsWithIds.put(R.id.llBindStudyPlanBottom, 16);
    viewsWithIds.put(R.id.clEditStudyPlan, 17);
    viewsWithIds.put(R.id.tvEditStudyPlan, 18);
    viewsWithIds.put(R.id.clAgreeStudyPlan, 19);
    viewsWithIds.put(R.id.tvAgreeStudyPlan, 20);
  }
  /**
   * Starts with all bits set, so a pending bind is reported even before the constructor's
   * invalidateAll stores 1.
   */
  private long dirtyFlags = -1L;

  public AppointmentDialogFixAppointmentStudySuccessionBindingImpl(
      @Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // The array size is 21: the root at index 0 plus the 20 mapped ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 21, includedLayouts, viewsWithIds));
  }
  private AppointmentDialogFixAppointmentStudySuccessionBindingImpl(DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
    // Arguments follow the parent constructor's order, not slot order: slot 19 (clAgreeStudyPlan)
    // goes first and slot 1 (ivTitle) goes ninth. A localFieldCount of 0 means no observables are
    // tracked.
    super(bindingComponent, root, 0, (ConstraintLayout) bindings[19]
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
    // Clears the tag on the root layout, lets setRootTag attach this binding to root, and then has
    // invalidateAll request the first pass.
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        dirtyFlags = 1;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Any nonzero value counts as pending, including the initial -1.
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Returns true for any id and stores nothing, since the class has no variable fields.
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      // With zero local fields nothing is observed, so there is no change to report.
      return false;
  }

  @Override
  protected void executeBindings() {
    // The pass applies no view values and only marks the binding clean, so hasPendingBindings
    // returns false until the next invalidateAll.
    synchronized(this) {
        dirtyFlags = 0;
    }
  }
}
