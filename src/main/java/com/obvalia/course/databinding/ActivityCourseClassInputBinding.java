package com.obvalia.course.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The binding of layout activity_course_class_input (written: the data-binding compiler makes it, and the tree lacks it):
 * the views its code reads, by id, with no variables.
 */
public abstract class ActivityCourseClassInputBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ListView classList;

  @NonNull
  public final android.widget.TextView submitButton;

  @NonNull
  public final android.widget.TextView titleText;

  protected ActivityCourseClassInputBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ListView classList, android.widget.TextView submitButton, android.widget.TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.classList = classList;
    this.submitButton = submitButton;
    this.titleText = titleText;
  }
}
