package com.obvalia.course.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The binding of layout activity_create_course_class_lesson_time (written: the data-binding compiler makes it, and the tree lacks it):
 * the views its code reads, by id, with no variables.
 */
public abstract class ActivityCreateCourseClassLessonTimeBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ListView lvLessons;

  @NonNull
  public final android.widget.TextView tvClassName;

  protected ActivityCreateCourseClassLessonTimeBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ListView lvLessons, android.widget.TextView tvClassName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.lvLessons = lvLessons;
    this.tvClassName = tvClassName;
  }
}
