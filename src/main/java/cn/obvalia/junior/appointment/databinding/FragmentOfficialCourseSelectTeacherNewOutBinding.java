/*
 * Gives the select-teacher outer page typed fields for its navigation bar, divider, content
 * container, filter container and view pager. The subclass constructor sets them once from the
 * inflated tree.
 */
package cn.obvalia.junior.appointment.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The views of layout fragment_official_course_select_teacher_new_out that its code reads (written: the data-binding compiler makes it
 * from the layout, which the tree lacks).
 */
public abstract class FragmentOfficialCourseSelectTeacherNewOutBinding extends ViewDataBinding {
  @NonNull
  public final com.obvalia.talk.baseui.widgets.NavigationBarNew clNavBar;

  /**
   * Typed only as View, so callers get just the View methods unless they cast.
   */
  @NonNull
  public final android.view.View divider;

  @NonNull
  public final android.view.View contentContainer;

  @NonNull
  public final android.widget.FrameLayout filterContainer;

  @NonNull
  public final androidx.viewpager.widget.ViewPager viewPager;

  /**
   * Parameter order matches slots 1 to 5 in the subclass. divider and contentContainer are both
   * plain View, so exchanging them would compile but swap the views.
   */
  protected FragmentOfficialCourseSelectTeacherNewOutBinding(Object _bindingComponent, View _root, int _localFieldCount, com.obvalia.talk.baseui.widgets.NavigationBarNew clNavBar, android.view.View divider, android.view.View contentContainer, android.widget.FrameLayout filterContainer, androidx.viewpager.widget.ViewPager viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clNavBar = clNavBar;
    this.divider = divider;
    this.contentContainer = contentContainer;
    this.filterContainer = filterContainer;
    this.viewPager = viewPager;
  }
}
