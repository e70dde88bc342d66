package com.obvalia.course.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The binding of layout activity_course_list (written: the data-binding compiler makes it, and the tree lacks it):
 * the views its code reads, by id, with no variables.
 */
public abstract class ActivityCourseListBinding extends ViewDataBinding {
  @NonNull
  public final com.obvalia.talk.baseui.widgets.NavigationBarNew navBar;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView rvSubCategories;

  @NonNull
  public final androidx.viewpager.widget.ViewPager viewPager;

  protected ActivityCourseListBinding(Object _bindingComponent, View _root, int _localFieldCount, com.obvalia.talk.baseui.widgets.NavigationBarNew navBar, androidx.recyclerview.widget.RecyclerView rvSubCategories, androidx.viewpager.widget.ViewPager viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.navBar = navBar;
    this.rvSubCategories = rvSubCategories;
    this.viewPager = viewPager;
  }
}
