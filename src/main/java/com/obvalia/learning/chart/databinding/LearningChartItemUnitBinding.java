package com.obvalia.learning.chart.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * The binding of learning_chart_item_unit (written: the data-binding compiler makes it, and the
 * tree holds only its Impl): the unit's icon and name, in the order the Impl passes them.
 */
public abstract class LearningChartItemUnitBinding extends ViewDataBinding {

  public final ImageView icon;

  public final TextView tvUnitName;

  protected LearningChartItemUnitBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView icon, TextView tvUnitName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.icon = icon;
    this.tvUnitName = tvUnitName;
  }
}
