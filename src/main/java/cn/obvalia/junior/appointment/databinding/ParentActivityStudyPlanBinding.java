package cn.obvalia.junior.appointment.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout parent_activity_study_plan: the study plan page, a container for its fragment.
 */
public abstract class ParentActivityStudyPlanBinding extends ViewDataBinding {
  protected ParentActivityStudyPlanBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
