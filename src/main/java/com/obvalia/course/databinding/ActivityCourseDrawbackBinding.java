package com.obvalia.course.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The binding of layout activity_course_drawback (written: the data-binding compiler makes it, and the tree lacks it):
 * the views its code reads, by id, with no variables.
 */
public abstract class ActivityCourseDrawbackBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.EditText editText;

  @NonNull
  public final android.widget.TextView hintText;

  @NonNull
  public final android.widget.TextView submitButton;

  protected ActivityCourseDrawbackBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.EditText editText, android.widget.TextView hintText, android.widget.TextView submitButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.editText = editText;
    this.hintText = hintText;
    this.submitButton = submitButton;
  }
}
