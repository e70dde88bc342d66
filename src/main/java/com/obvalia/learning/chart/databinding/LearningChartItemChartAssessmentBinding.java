/*
 * Gives typed access to ten views of one inflated root, looked up by id once in the constructor
 * and kept in final fields for other code to fill. The binding holds no variables, so setVariable
 * returns false for any id. Because executeBindings is empty, the rebind that invalidateAll
 * requests leaves the views untouched.
 */
package com.obvalia.learning.chart.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obvalia.learning.chart.BR;
import com.obvalia.learning.chart.R;

/**
 * The binding of learning_chart_item_chart_assessment (written: the data-binding compiler makes it, and the tree lacks it): the
 * views its code reads.
 */
public class LearningChartItemChartAssessmentBinding extends ViewDataBinding {
  public final android.widget.ImageView imgBackground;
  public final android.widget.ImageView imgLeftRoute;
  public final android.widget.ImageView imgRightRoute;
  public final android.widget.LinearLayout llItemContainer;
  public final android.widget.ImageView imgAssessment;
  public final android.widget.ImageView imgAssessmentLock;
  public final android.widget.TextView tvCourseTitle;
  public final android.widget.ImageView imgPre;
  public final android.widget.ImageView imgNext;
  public final android.widget.TextView tvProgressStatus;

  public LearningChartItemChartAssessmentBinding(@Nullable DataBindingComponent bindingComponent, View root) {
    // The 0 passed up is the count of observable fields; none are registered, which matches
    // onFieldChange returning false for any field.
    super(bindingComponent, root, 0);
    // Ids such as learning_img_background also appear in the chart item binding, so the lookup is
    // scoped to this root. A view missing from this root leaves its field null.
    this.imgBackground = root.findViewById(R.id.learning_img_background);
    this.imgLeftRoute = root.findViewById(R.id.learning_img_left_route);
    this.imgRightRoute = root.findViewById(R.id.learning_img_right_route);
    this.llItemContainer = root.findViewById(R.id.learning_ll_item_container);
    this.imgAssessment = root.findViewById(R.id.learning_img_assessment);
    this.imgAssessmentLock = root.findViewById(R.id.learning_img_assessment_lock);
    this.tvCourseTitle = root.findViewById(R.id.learning_tv_course_title);
    this.imgPre = root.findViewById(R.id.learning_img_pre);
    this.imgNext = root.findViewById(R.id.learning_img_next);
    this.tvProgressStatus = root.findViewById(R.id.learning_tv_progress_status);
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
