package com.obvalia.course.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The binding of layout activity_lesson_list (written: the data-binding compiler makes it, and the tree lacks it):
 * the views its code reads, by id, with no variables.
 */
public abstract class ActivityLessonListBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageView coverImage;

  @NonNull
  public final com.obvalia.talk.baseui.widgets.NavigationBarNew navigationBar;

  @NonNull
  public final cn.cydevex.ui.widget.queryview.QueryListView2 queryListView;

  protected ActivityLessonListBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageView coverImage, com.obvalia.talk.baseui.widgets.NavigationBarNew navigationBar, cn.cydevex.ui.widget.queryview.QueryListView2 queryListView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.coverImage = coverImage;
    this.navigationBar = navigationBar;
    this.queryListView = queryListView;
  }
}
