package com.obvalia.course.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The binding of layout course_fragment_my_purchased_course (written: the data-binding compiler makes it, and the tree lacks it):
 * nothing in the tree reads its views, so it holds the root only.
 */
public abstract class CourseFragmentMyPurchasedCourseBinding extends ViewDataBinding {
  protected CourseFragmentMyPurchasedCourseBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
