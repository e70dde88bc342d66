/*
 * Exposes the search-teacher page's FrameLayout root as a field that the subclass constructor sets
 * once.
 */
package cn.obvalia.junior.appointment.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The views of layout activtiy_official_course_search_teacher that its code reads.
 */
public abstract class ActivtiyOfficialCourseSearchTeacherBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.FrameLayout rootView;

  /**
   * _localFieldCount goes to ViewDataBinding, which sizes its observed-field tracking by it.
   */
  protected ActivtiyOfficialCourseSearchTeacherBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.FrameLayout rootView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootView = rootView;
  }
}
