package com.obvalia.course.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The binding of layout activity_course_picture (written: the data-binding compiler makes it, and the tree lacks it):
 * the views its code reads, by id, with no variables.
 */
public abstract class ActivityCoursePictureBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.GridView gridView;

  @NonNull
  public final com.obvalia.talk.baseui.widgets.NavigationBarNew navigationBar;

  protected ActivityCoursePictureBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.GridView gridView, com.obvalia.talk.baseui.widgets.NavigationBarNew navigationBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.gridView = gridView;
    this.navigationBar = navigationBar;
  }
}
