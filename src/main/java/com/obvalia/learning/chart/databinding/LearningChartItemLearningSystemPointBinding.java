/*
 * Wraps one row of a list of learning-system points: a text view and a divider, plus two
 * variables, item and presenter, set by typed setters or by BR id through setVariable. The setters
 * only store the value and the empty executeBindings writes nothing, so tvPoint shows the item
 * only if other code sets it.
 */
package com.obvalia.learning.chart.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obvalia.learning.chart.BR;
import com.obvalia.learning.chart.R;

/**
 * The binding of learning_chart_item_learning_system_point (written: the data-binding compiler makes it, and the tree lacks it): the
 * views its code reads, and its variables.
 */
public class LearningChartItemLearningSystemPointBinding extends ViewDataBinding {
  public final android.widget.TextView tvPoint;
  public final android.view.View divider;
  private java.lang.String mItem;
  private java.lang.Object mPresenter;

  public LearningChartItemLearningSystemPointBinding(@Nullable DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root, 0);
    this.tvPoint = root.findViewById(R.id.learning_tv_point);
    this.divider = root.findViewById(R.id.learning_divider);
    setRootTag(root);
  }

  /**
   * Stores the value without requesting a rebind; getItem returns it as passed, null included.
   */
  public void setItem(@Nullable java.lang.String item) {
    this.mItem = item;
  }

  @Nullable
  public java.lang.String getItem() {
    return mItem;
  }

  public void setPresenter(@Nullable java.lang.Object presenter) {
    this.mPresenter = presenter;
  }

  @Nullable
  public java.lang.Object getPresenter() {
    return mPresenter;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // A matching id is cast before storing, so a non-String passed for item throws
    // ClassCastException, while presenter accepts any object. Unknown ids fall through to false.
    if (BR.item == variableId) {
      setItem((java.lang.String) variable);
      return true;
    }
    if (BR.presenter == variableId) {
      setPresenter((java.lang.Object) variable);
      return true;
    }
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
