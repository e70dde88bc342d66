package com.obvalia.course.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The binding of layout activity_course_sub_category_more (written: the data-binding compiler makes it, and the tree lacks it):
 * the views its code reads, by id, with no variables.
 */
public abstract class ActivityCourseSubCategoryMoreBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.GridView gridView;

  protected ActivityCourseSubCategoryMoreBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.GridView gridView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.gridView = gridView;
  }
}
