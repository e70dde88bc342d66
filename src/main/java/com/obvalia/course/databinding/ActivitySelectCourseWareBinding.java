package com.obvalia.course.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The binding of layout activity_select_course_ware (written: the data-binding compiler makes it, and the tree lacks it):
 * the views its code reads, by id, with no variables.
 */
public abstract class ActivitySelectCourseWareBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ListView listView;

  @NonNull
  public final com.obvalia.talk.baseui.widgets.NavigationBarNew navigationBar;

  @NonNull
  public final android.widget.TextView titleText;

  protected ActivitySelectCourseWareBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ListView listView, com.obvalia.talk.baseui.widgets.NavigationBarNew navigationBar, android.widget.TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.listView = listView;
    this.navigationBar = navigationBar;
    this.titleText = titleText;
  }
}
