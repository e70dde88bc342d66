package com.obvalia.course.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The binding of layout activity_official_course_level_select_new (written: the data-binding compiler makes it, and the tree lacks it):
 * the views its code reads, by id, with no variables.
 */
public abstract class ActivityOfficialCourseLevelSelectNewBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ListView listView;

  protected ActivityOfficialCourseLevelSelectNewBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ListView listView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.listView = listView;
  }
}
