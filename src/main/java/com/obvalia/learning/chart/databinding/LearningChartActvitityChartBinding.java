/*
 * Looks up eight views of the root by id once, in the constructor, and exposes them as final
 * fields for code that sets their content itself. It declares no variables and binds no
 * expressions, so setVariable rejects every id, including those in BR, and a rebind leaves the
 * views as they are.
 */
package com.obvalia.learning.chart.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obvalia.learning.chart.BR;
import com.obvalia.learning.chart.R;

/**
 * The binding of learning_u_b (written: the data-binding compiler makes it, and the tree lacks it): the
 * views its code reads.
 */
public class LearningChartActvitityChartBinding extends ViewDataBinding {
  public final android.widget.ImageView btnBack;
  public final android.widget.TextView tvLevel;
  public final android.widget.TextView tvUnitTitle;
  public final androidx.recyclerview.widget.RecyclerView rvUnit;
  public final androidx.recyclerview.widget.RecyclerView rvChart;
  public final android.widget.ImageView btnContact;
  public final android.widget.TextView btnCurrentProgress;
  public final com.obvalia.talk.baseui.widgets.CommonAdFloatingButton posterView;

  public LearningChartActvitityChartBinding(@Nullable DataBindingComponent bindingComponent, View root) {
    // The 0 passed up is the number of observable fields the binding watches. With none,
    // onFieldChange has nothing to react to and always reports no change.
    super(bindingComponent, root, 0);
    this.btnBack = root.findViewById(R.id.learning_btn_back);
    this.tvLevel = root.findViewById(R.id.learning_tv_level);
    this.tvUnitTitle = root.findViewById(R.id.learning_tv_unit_title);
    this.rvUnit = root.findViewById(R.id.learning_rv_unit);
    this.rvChart = root.findViewById(R.id.learning_rv_chart);
    this.btnContact = root.findViewById(R.id.learning_btn_contact);
    this.btnCurrentProgress = root.findViewById(R.id.learning_btn_current_progress);
    this.posterView = root.findViewById(R.id.learning_poster_view);
    // Stores this binding on the root view after all fields are set, so the binding can later be
    // found from that view.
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
