package cn.obvalia.junior.appointment.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.obvalia.talk.baseui.widgets.NavigationBarNew;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout parent_fragment_study_plan: the study plan list: its nav bar, the plans, the empty view, the add button and the intro link.
 */
public abstract class ParentFragmentStudyPlanBinding extends ViewDataBinding {
  @NonNull
  public final NavigationBarNew clNavBar;

  @NonNull
  public final TextView fixedAppointIntro;

  @NonNull
  public final TextView emptyView;

  @NonNull
  public final RecyclerView rvStudyPlan;

  @NonNull
  public final TextView tvAddStudyPlan;

  protected ParentFragmentStudyPlanBinding(Object _bindingComponent, View _root, int _localFieldCount, NavigationBarNew clNavBar, TextView fixedAppointIntro, TextView emptyView, RecyclerView rvStudyPlan, TextView tvAddStudyPlan) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clNavBar = clNavBar;
    this.fixedAppointIntro = fixedAppointIntro;
    this.emptyView = emptyView;
    this.rvStudyPlan = rvStudyPlan;
    this.tvAddStudyPlan = tvAddStudyPlan;
  }
}
