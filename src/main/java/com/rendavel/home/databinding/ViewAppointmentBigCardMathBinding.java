/*
 * Exposes the views of the large appointment card as final, typed fields so callers reach them
 * without looking them up by id. The concrete subclass finds the views and passes them to the
 * protected constructor in field order. No bindable variables are declared, so the class holds
 * only these view references.
 */
package com.rendavel.home.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The binding of layout v (written: the data-binding compiler makes it, and the tree lacks it):
 * the views its code reads, by id, with no variables.
 */
public abstract class ViewAppointmentBigCardMathBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView cancelTv;

  @NonNull
  public final android.widget.TextView courseAppointmentTv;

  /**
   * icTeacherAppointment and noLearningPlanIdentifyIv are the card's two plain ImageViews, filled
   * from slots 3 and 11 of the subclass.
   */
  @NonNull
  public final android.widget.ImageView icTeacherAppointment;

  @NonNull
  public final android.widget.TextView joinBtnAdviceTv;

  @NonNull
  public final android.widget.LinearLayout joinLayout;

  @NonNull
  public final android.widget.TextView joinTip;

  /**
   * learningPlanBg and shadowAp share the FrameLayout type, another pair that only argument order
   * keeps apart.
   */
  @NonNull
  public final android.widget.FrameLayout learningPlanBg;

  @NonNull
  public final android.widget.TextView learningPlanDesTv;

  /**
   * The subclass casts slot 9 to this corner-image type, so the layout must declare the same class
   * for this view.
   */
  @NonNull
  public final com.obvalia.utils.dialog.widget.BYCornerImageView learningPlanIconIv;

  @NonNull
  public final android.widget.TextView learningPlanTv;

  @NonNull
  public final android.widget.ImageView noLearningPlanIdentifyIv;

  @NonNull
  public final android.widget.FrameLayout shadowAp;

  @NonNull
  public final android.widget.TextView tvCountDowns;

  @NonNull
  public final android.widget.TextView tvIntroduce;

  @NonNull
  public final android.widget.TextView tvPreview;

  @NonNull
  public final android.widget.TextView tvTeacherAppointment;

  @NonNull
  public final android.widget.TextView tvTeacherName;

  /**
   * Arguments arrive in field order; most are TextViews, so the compiler cannot catch a swapped
   * pair and the subclass's slot order is the only guard.
   */
  protected ViewAppointmentBigCardMathBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView cancelTv, android.widget.TextView courseAppointmentTv, android.widget.ImageView icTeacherAppointment, android.widget.TextView joinBtnAdviceTv, android.widget.LinearLayout joinLayout, android.widget.TextView joinTip, android.widget.FrameLayout learningPlanBg, android.widget.TextView learningPlanDesTv, com.obvalia.utils.dialog.widget.BYCornerImageView learningPlanIconIv, android.widget.TextView learningPlanTv, android.widget.ImageView noLearningPlanIdentifyIv, android.widget.FrameLayout shadowAp, android.widget.TextView tvCountDowns, android.widget.TextView tvIntroduce, android.widget.TextView tvPreview, android.widget.TextView tvTeacherAppointment, android.widget.TextView tvTeacherName) {
    // The subclass passes 0 local fields, since nothing here is observed.
    super(_bindingComponent, _root, _localFieldCount);
    this.cancelTv = cancelTv;
    this.courseAppointmentTv = courseAppointmentTv;
    this.icTeacherAppointment = icTeacherAppointment;
    this.joinBtnAdviceTv = joinBtnAdviceTv;
    this.joinLayout = joinLayout;
    this.joinTip = joinTip;
    this.learningPlanBg = learningPlanBg;
    this.learningPlanDesTv = learningPlanDesTv;
    this.learningPlanIconIv = learningPlanIconIv;
    this.learningPlanTv = learningPlanTv;
    this.noLearningPlanIdentifyIv = noLearningPlanIdentifyIv;
    this.shadowAp = shadowAp;
    this.tvCountDowns = tvCountDowns;
    this.tvIntroduce = tvIntroduce;
    this.tvPreview = tvPreview;
    this.tvTeacherAppointment = tvTeacherAppointment;
    this.tvTeacherName = tvTeacherName;
  }
}
