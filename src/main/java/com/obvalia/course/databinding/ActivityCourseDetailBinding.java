/*
 * Holds the seven views of the course detail layout that code reads by id: the navigation bar, the
 * lesson list, two text views and three linear layouts. Each field is final and set once in the
 * constructor from the values the subclass passes, so after construction the references never
 * change. There are no variables, so nothing is set or observed through this class.
 */
package com.obvalia.course.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The binding of activity_course_detail (written: the data-binding compiler makes it, and the tree lacks it):
 * the views its code reads, by id, with no variables.
 */
public abstract class ActivityCourseDetailBinding extends ViewDataBinding {
  /**
   * Non-null as long as the layout has a view with this id.
   */
  @NonNull
  public final com.obvalia.talk.baseui.widgets.NavigationBarNew navBar;

  @NonNull
  public final cn.cydevex.ui.widget.queryview.QueryListView2 qvLessons;

  @NonNull
  public final android.widget.TextView tvCall;

  @NonNull
  public final android.widget.TextView tvPrompt;

  @NonNull
  public final android.widget.LinearLayout vgAppointment;

  @NonNull
  public final android.widget.LinearLayout vgCall;

  @NonNull
  public final android.widget.LinearLayout vgConsult;

  /**
   * _localFieldCount sizes the base class's per-field observer storage; the subclass passes 0.
   */
  protected ActivityCourseDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      com.obvalia.talk.baseui.widgets.NavigationBarNew navBar, cn.cydevex.ui.widget.queryview.QueryListView2 qvLessons, android.widget.TextView tvCall, android.widget.TextView tvPrompt, android.widget.LinearLayout vgAppointment, android.widget.LinearLayout vgCall, android.widget.LinearLayout vgConsult) {
    // The base constructor runs first, so the fields are assigned only after the binding is set
    // up.
    super(_bindingComponent, _root, _localFieldCount);
    this.navBar = navBar;
    this.qvLessons = qvLessons;
    this.tvCall = tvCall;
    this.tvPrompt = tvPrompt;
    this.vgAppointment = vgAppointment;
    this.vgCall = vgCall;
    this.vgConsult = vgConsult;
  }
}
