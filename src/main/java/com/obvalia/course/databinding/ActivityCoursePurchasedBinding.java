package com.obvalia.course.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The binding of layout activity_course_purchased (written: the data-binding compiler makes it, and the tree lacks it):
 * the views its code reads, by id, with no variables.
 */
public abstract class ActivityCoursePurchasedBinding extends ViewDataBinding {
  @NonNull
  public final com.obvalia.talk.baseui.widgets.NavigationBarNew navigationBar;

  @NonNull
  public final cn.cydevex.ui.widget.queryview.QueryListView queryListView;

  protected ActivityCoursePurchasedBinding(Object _bindingComponent, View _root, int _localFieldCount, com.obvalia.talk.baseui.widgets.NavigationBarNew navigationBar, cn.cydevex.ui.widget.queryview.QueryListView queryListView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.navigationBar = navigationBar;
    this.queryListView = queryListView;
  }
}
