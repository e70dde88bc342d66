/*
 * Gives typed access to a unit header cell in the chart: background, left and right route images,
 * and the unit container with its title. Views are looked up by id in the supplied root at
 * construction, and a missing id leaves its field null. Rebinding changes nothing.
 */
package com.obvalia.learning.chart.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obvalia.learning.chart.BR;
import com.obvalia.learning.chart.R;

/**
 * The binding of learning_chart_item_chart_unit (written: the data-binding compiler makes it, and the tree lacks it): the
 * views its code reads.
 */
public class LearningChartItemChartUnitBinding extends ViewDataBinding {
  public final android.widget.ImageView imgBackground;
  public final android.widget.ImageView imgLeftRoute;
  public final android.widget.ImageView imgRightRoute;
  /**
   * Declared as a LinearLayout, so if the layout id refers to another ViewGroup type the implicit
   * cast from findViewById throws.
   */
  public final android.widget.LinearLayout clUnitContainer;
  public final android.widget.TextView tvTitle;

  public LearningChartItemChartUnitBinding(@Nullable DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root, 0);
    this.imgBackground = root.findViewById(R.id.learning_img_background);
    this.imgLeftRoute = root.findViewById(R.id.learning_img_left_route);
    this.imgRightRoute = root.findViewById(R.id.learning_img_right_route);
    this.clUnitContainer = root.findViewById(R.id.learning_cl_unit_container);
    this.tvTitle = root.findViewById(R.id.learning_tv_title);
    setRootTag(root);
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Any BR id is refused, so a generic setVariable call leaves the views untouched and signals
    // that with false.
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
