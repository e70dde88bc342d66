/*
 * Gives typed access to a chart cell's background and to a guide row holding an icon and a text,
 * each looked up once by id when the binding is built; no variables are declared, so whoever holds
 * the binding fills the views.
 */
package com.obvalia.learning.chart.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obvalia.learning.chart.BR;
import com.obvalia.learning.chart.R;

/**
 * The binding of learning_chart_item_chart_guide (written: the data-binding compiler makes it, and the tree lacks it): the
 * views its code reads.
 */
public class LearningChartItemChartGuideBinding extends ViewDataBinding {
  public final android.widget.ImageView imgBackground;
  public final android.widget.LinearLayout clGuide;
  public final android.widget.ImageView imgGuide;
  public final android.widget.TextView tvGuide;

  public LearningChartItemChartGuideBinding(@Nullable DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root, 0);
    // findViewById yields null when the inflated layout has no view with this id, so each field
    // can be null even though it is final.
    this.imgBackground = root.findViewById(R.id.learning_img_background);
    this.clGuide = root.findViewById(R.id.learning_cl_guide);
    this.imgGuide = root.findViewById(R.id.learning_img_guide);
    this.tvGuide = root.findViewById(R.id.learning_tv_guide);
    setRootTag(root);
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // False tells generic callers that set variables by BR id that this layout accepts none.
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
