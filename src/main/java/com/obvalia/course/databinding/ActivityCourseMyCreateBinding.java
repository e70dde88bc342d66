package com.obvalia.course.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The binding of layout activity_course_my_create (written: the data-binding compiler makes it, and the tree lacks it):
 * the views its code reads, by id, with no variables.
 */
public abstract class ActivityCourseMyCreateBinding extends ViewDataBinding {
  @NonNull
  public final cn.cydevex.ui.widget.queryview.QueryListView2 listView;

  @NonNull
  public final com.obvalia.talk.baseui.widgets.NavigationBarNew navigationBar;

  protected ActivityCourseMyCreateBinding(Object _bindingComponent, View _root, int _localFieldCount, cn.cydevex.ui.widget.queryview.QueryListView2 listView, com.obvalia.talk.baseui.widgets.NavigationBarNew navigationBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.listView = listView;
    this.navigationBar = navigationBar;
  }
}
