/*
 * Declares the two views of the select-teacher page that callers use: a FrameLayout container and
 * the ConstraintLayout root. Both are public final fields, set once when the binding is built.
 */
package cn.obvalia.junior.appointment.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The views of layout activity_official_course_select_teacher_new that its code reads.
 */
public abstract class ActivityOfficialCourseSelectTeacherNewBinding extends ViewDataBinding {
  /**
   * Container view, which the subclass fills from the view with id l1.
   */
  @NonNull
  public final android.widget.FrameLayout fragmentContainer;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

  protected ActivityOfficialCourseSelectTeacherNewBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.FrameLayout fragmentContainer, androidx.constraintlayout.widget.ConstraintLayout rootLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fragmentContainer = fragmentContainer;
    this.rootLayout = rootLayout;
  }
}
