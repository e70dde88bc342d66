/*
 * Declares the binding type for a dialog layout with avatars, tips texts, a marquee text and edit
 * and agree study plan controls. Of the views it receives, only the root LinearLayout is kept, as
 * rootLayout.
 */
package com.obvalia.base.appointment.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class AppointmentDialogFixAppointmentStudySuccessionBinding extends ViewDataBinding {
  /**
   * This is the same view as the binding's root: the implementation passes slot 0 here and clears
   * its tag.
   */
  @NonNull
  public final LinearLayout rootLayout;

  protected AppointmentDialogFixAppointmentStudySuccessionBinding(Object _bindingComponent,
      View _root, int _localFieldCount, ConstraintLayout clAgreeStudyPlan,
      ConstraintLayout clEditStudyPlan, ConstraintLayout constraintTeacher,
      LinearLayout rootLayout, ImageView ivClose, ImageView ivRendavel, ImageView ivTeacherAvatar,
      ImageView ivThirdAvatar, ImageView ivTitle, LinearLayout llBindStudyPlanBottom,
      ConstraintLayout rlContainer, TextView tvAgreeStudyPlan, TextView tvDesc,
      TextView tvEditStudyPlan, TextView tvRecommendMarquee, TextView tvTeacherName,
      TextView tvThirdTime, TextView tvTips1, TextView tvTips2, TextView tvTitleTips1,
      TextView tvTitleTips2) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
  }
}
