package com.obvalia.course.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The binding of layout course_fragment_my_purchased_course (written: the data-binding compiler makes it, and the tree lacks it):
 * the purchases list that MyPurchasedLessonsFragment binds.
 */
public abstract class CourseFragmentMyPurchasedCourseBinding extends ViewDataBinding {
  @NonNull
  public final cn.cydevex.ui.widget.queryview.QueryListView2 queryListView;

  protected CourseFragmentMyPurchasedCourseBinding(Object _bindingComponent, View _root, int _localFieldCount, cn.cydevex.ui.widget.queryview.QueryListView2 queryListView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.queryListView = queryListView;
  }
}
