/*
 * Holds direct references to four views of an inflated root, found by id, and one slot for a
 * LearningSystemActivity that can be set directly or through BR.activity. Nothing is ever written
 * into the views: executeBindings is empty, so a rebind request changes no view, and the activity
 * is only stored until getActivity reads it.
 */
package com.obvalia.learning.chart.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obvalia.learning.chart.BR;
import com.obvalia.learning.chart.R;

/**
 * The binding of learning_chart_activity_learning_system (written: the data-binding compiler makes it, and the tree lacks it): the
 * views its code reads, and its variables.
 */
public class LearningChartActivityLearningSystemBinding extends ViewDataBinding {
  public final com.stx.xhb.androidx.XBanner banner;
  public final androidx.recyclerview.widget.RecyclerView rvPoints;
  public final android.view.View loadingView;
  public final android.widget.TextView emptyView;
  private com.obvalia.learning.chart.system.LearningSystemActivity mActivity;

  /**
   * Each findViewById yields null when the root tree has no view with that id, so a field can be
   * null for a layout that lacks the view.
   */
  public LearningChartActivityLearningSystemBinding(@Nullable DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root, 0);
    this.banner = root.findViewById(R.id.learning_banner);
    this.rvPoints = root.findViewById(R.id.learning_rv_points);
    this.loadingView = root.findViewById(R.id.learning_loading_view);
    this.emptyView = root.findViewById(R.id.learning_empty_view);
    setRootTag(root);
  }

  public void setActivity(@Nullable com.obvalia.learning.chart.system.LearningSystemActivity activity) {
    this.mActivity = activity;
  }

  @Nullable
  public com.obvalia.learning.chart.system.LearningSystemActivity getActivity() {
    return mActivity;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Only BR.activity, id 1, is accepted. The cast throws ClassCastException for an object of
    // another type, and every other id returns false without storing anything.
    if (BR.activity == variableId) {
      setActivity((com.obvalia.learning.chart.system.LearningSystemActivity) variable);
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
