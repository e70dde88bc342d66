package com.obvalia.course.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The binding of layout activity_course_time_lenght (written: the data-binding compiler makes it, and the tree lacks it):
 * the views its code reads, by id, with no variables.
 */
public abstract class ActivityCourseTimeLenghtBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ListView listView;

  protected ActivityCourseTimeLenghtBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ListView listView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.listView = listView;
  }
}
