/*
 * Exposes the fourteen views of a trial-lesson cell in the chart: route images on both sides, an
 * item container with a selected-state animation, trial and teacher avatars, previous and next
 * images, course title, absence and progress texts, and a step indicator. All are found by id in
 * the root during construction and are not looked up again. The binding declares no variables and
 * observes no fields, so the code holding it sets the view contents.
 */
package com.obvalia.learning.chart.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obvalia.learning.chart.BR;
import com.obvalia.learning.chart.R;

/**
 * The binding of learning_chart_item_chart_trial (written: the data-binding compiler makes it, and the tree lacks it): the
 * views its code reads.
 */
public class LearningChartItemChartTrialBinding extends ViewDataBinding {
  public final android.widget.ImageView imgBackground;
  public final android.widget.ImageView imgLeftRoute;
  public final android.widget.ImageView imgRightRoute;
  public final android.widget.LinearLayout llItemContainer;
  /**
   * AnimationView and StepView are project widgets, and findViewById's generic result is cast at
   * each assignment. A layout id pointing at a different class therefore fails in the constructor
   * with ClassCastException.
   */
  public final com.obvalia.talk.baseui.widgets.AnimationView imgSelectedBg;
  public final android.widget.ImageView imgTrialAvatar;
  public final android.widget.TextView tvCourseTitle;
  public final android.widget.ImageView imgPre;
  public final android.widget.ImageView imgNext;
  public final android.widget.TextView tvAbsent;
  public final android.widget.LinearLayout llProgressStatus;
  public final android.widget.ImageView imgTeacherAvatar;
  public final android.widget.TextView tvProgressStatus;
  public final com.obvalia.learning.chart.view.StepView stepNodeView;

  public LearningChartItemChartTrialBinding(@Nullable DataBindingComponent bindingComponent, View root) {
    // Zero observable local fields, so onFieldChange below is not reached through any field
    // listener.
    super(bindingComponent, root, 0);
    this.imgBackground = root.findViewById(R.id.learning_img_background);
    this.imgLeftRoute = root.findViewById(R.id.learning_img_left_route);
    this.imgRightRoute = root.findViewById(R.id.learning_img_right_route);
    this.llItemContainer = root.findViewById(R.id.learning_ll_item_container);
    this.imgSelectedBg = root.findViewById(R.id.learning_img_selected_bg);
    this.imgTrialAvatar = root.findViewById(R.id.learning_img_trial_avatar);
    this.tvCourseTitle = root.findViewById(R.id.learning_tv_course_title);
    this.imgPre = root.findViewById(R.id.learning_img_pre);
    this.imgNext = root.findViewById(R.id.learning_img_next);
    this.tvAbsent = root.findViewById(R.id.learning_tv_absent);
    this.llProgressStatus = root.findViewById(R.id.learning_ll_progress_status);
    this.imgTeacherAvatar = root.findViewById(R.id.learning_img_teacher_avatar);
    this.tvProgressStatus = root.findViewById(R.id.learning_tv_progress_status);
    this.stepNodeView = root.findViewById(R.id.learning_step_node_view);
    setRootTag(root);
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return false;
  }

  @Override
  public void invalidateAll() {
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    // Reporting nothing pending makes a flush of pending bindings return without calling the empty
    // executeBindings.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
  }
}
