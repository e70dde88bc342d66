package com.obvalia.course.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The binding of layout activity_lesson_group_all (written: the data-binding compiler makes it, and the tree lacks it):
 * the views its code reads, by id, with no variables.
 */
public abstract class ActivityLessonGroupAllBinding extends ViewDataBinding {
  @NonNull
  public final com.obvalia.talk.baseui.widgets.NavigationBarNew navBar;

  @NonNull
  public final cn.cydevex.ui.widget.queryview.QueryGridView2 queryListView;

  protected ActivityLessonGroupAllBinding(Object _bindingComponent, View _root, int _localFieldCount, com.obvalia.talk.baseui.widgets.NavigationBarNew navBar, cn.cydevex.ui.widget.queryview.QueryGridView2 queryListView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.navBar = navBar;
    this.queryListView = queryListView;
  }
}
