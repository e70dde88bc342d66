package cn.obvalia.junior.appointment.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout activtiy_bind_study_plan_success: the study plan bound page, a container for its fragment.
 */
public abstract class ActivtiyBindStudyPlanSuccessBinding extends ViewDataBinding {
  protected ActivtiyBindStudyPlanSuccessBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
