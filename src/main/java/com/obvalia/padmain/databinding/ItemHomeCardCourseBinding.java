/*
 * Holds typed references to the eight named views of one course card, so an adapter can fill them
 * without looking views up itself. The generated subclass resolves the views once and passes them
 * to the protected constructor, which stores each one in a public final field. Nothing here reads
 * data or binds values, so all view state is set by outside code through these fields.
 */
package com.obvalia.padmain.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * One item of the pad home page list (item_home_card_course.xml): the views its adapter sets.
 */
public abstract class ItemHomeCardCourseBinding extends ViewDataBinding {
  @NonNull
  public final com.obvalia.padmain.view.CourseTopArcView viewBackground;

  @NonNull
  public final android.view.View layoutContent;

  @NonNull
  public final android.widget.TextView textCourseTitle;

  @NonNull
  public final android.widget.TextView textLessonTitle;

  @NonNull
  public final android.widget.TextView textTime;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView recyclerLessons;

  @NonNull
  public final android.widget.TextView textHomework;

  @NonNull
  public final android.view.View btnChart;

  /**
   * Arguments are positional: each view lands in the field of the same name, so callers must pass
   * them in exactly this order. Two arguments of the same type, such as the three TextViews, still
   * compile if swapped but wire the wrong view.
   */
  protected ItemHomeCardCourseBinding(Object _bindingComponent, View _root, int _localFieldCount
      , com.obvalia.padmain.view.CourseTopArcView viewBackground
      , android.view.View layoutContent
      , android.widget.TextView textCourseTitle
      , android.widget.TextView textLessonTitle
      , android.widget.TextView textTime
      , androidx.recyclerview.widget.RecyclerView recyclerLessons
      , android.widget.TextView textHomework
      , android.view.View btnChart
  ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.viewBackground = viewBackground;
    this.layoutContent = layoutContent;
    this.textCourseTitle = textCourseTitle;
    this.textLessonTitle = textLessonTitle;
    this.textTime = textTime;
    this.recyclerLessons = recyclerLessons;
    this.textHomework = textHomework;
    this.btnChart = btnChart;
  }
}
