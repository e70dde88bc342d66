/*
 * Base type for a view binding that exposes two views of its layout as public final fields. A
 * subclass finds the views in the inflated tree and passes them to the protected constructor,
 * which hands the binding component, root and local field count on to ViewDataBinding before
 * storing confirmView and teacherView.
 */
package cn.obvalia.talk.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.obvalia.talk.baseui.widgets.CornerImageView;

public abstract class DlgAutoAppointmentBinding extends ViewDataBinding {
  @NonNull
  public final View confirmView;
  @NonNull
  public final View teacherView;

  protected DlgAutoAppointmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CornerImageView ivTeacherAvatar, ImageView ivTitleTip, LottieAnimationView lottieBg,
      TextView tvAppontmentTime, View confirmView, TextView tvRemindTip, TextView tvRemindTip2,
      TextView tvTeacherName, TextView tvTeacherTip, View viewTeacher) {
    super(_bindingComponent, _root, _localFieldCount);
    this.confirmView = confirmView;
    this.teacherView = viewTeacher;
  }
}
