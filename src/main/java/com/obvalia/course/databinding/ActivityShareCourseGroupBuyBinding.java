package com.obvalia.course.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The binding of layout activity_share_course_group_buy (written: the data-binding compiler makes it, and the tree lacks it):
 * nothing in the tree reads its views, so it holds the root only.
 */
public abstract class ActivityShareCourseGroupBuyBinding extends ViewDataBinding {
  protected ActivityShareCourseGroupBuyBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
