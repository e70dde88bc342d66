package com.obvalia.course.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The binding of layout activity_course_concerned (written: the data-binding compiler makes it, and the tree lacks it):
 * the views its code reads, by id, with no variables.
 */
public abstract class ActivityCourseConcernedBinding extends ViewDataBinding {
  @NonNull
  public final com.obvalia.talk.baseui.widgets.ViewPagerIndicator indicator;

  @NonNull
  public final androidx.viewpager.widget.ViewPager viewPager;

  protected ActivityCourseConcernedBinding(Object _bindingComponent, View _root, int _localFieldCount, com.obvalia.talk.baseui.widgets.ViewPagerIndicator indicator, androidx.viewpager.widget.ViewPager viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.indicator = indicator;
    this.viewPager = viewPager;
  }
}
