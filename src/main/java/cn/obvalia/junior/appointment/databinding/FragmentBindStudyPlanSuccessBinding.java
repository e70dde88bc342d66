package cn.obvalia.junior.appointment.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout fragment_bind_study_plan_success: the study plan bound: the teacher, the fixed time and the course on two cards, and the button to the plan list.
 */
public abstract class FragmentBindStudyPlanSuccessBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout b;

  @NonNull
  public final ImageView k;

  @NonNull
  public final TextView m;

  @NonNull
  public final TextView h;

  @NonNull
  public final LinearLayout c;

  @NonNull
  public final TextView g;

  @NonNull
  public final TextView a;

  protected FragmentBindStudyPlanSuccessBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout b, ImageView k, TextView m, TextView h, LinearLayout c, TextView g, TextView a) {
    super(_bindingComponent, _root, _localFieldCount);
    this.b = b;
    this.k = k;
    this.m = m;
    this.h = h;
    this.c = c;
    this.g = g;
    this.a = a;
  }
}
