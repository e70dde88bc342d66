package com.obvalia.course.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The binding of layout activity_course_create (written: the data-binding compiler makes it, and the tree lacks it):
 * the views its code reads, by id, with no variables.
 */
public abstract class ActivityCourseCreateBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.LinearLayout contentLayout;

  @NonNull
  public final android.widget.GridView gridView;

  @NonNull
  public final com.obvalia.talk.baseui.widgets.NavigationBarNew navigationBar;

  @NonNull
  public final android.widget.RelativeLayout rootLayout;

  protected ActivityCourseCreateBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.LinearLayout contentLayout, android.widget.GridView gridView, com.obvalia.talk.baseui.widgets.NavigationBarNew navigationBar, android.widget.RelativeLayout rootLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentLayout = contentLayout;
    this.gridView = gridView;
    this.navigationBar = navigationBar;
    this.rootLayout = rootLayout;
  }
}
