/*
 * Keeps typed references to the four named views of this list item. The generated subclass fills
 * them once through the protected constructor, and outside code sets their content.
 */
package com.obvalia.padmain.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * One item of the pad home page list (item_home_card_course_make.xml): the views its adapter sets.
 */
public abstract class ItemHomeCardCourseMakeBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView textCourseTitle;

  @NonNull
  public final android.widget.ImageView imageCover;

  @NonNull
  public final android.view.View btnAppointment;

  @NonNull
  public final android.view.View btnChart;

  /**
   * Views are stored by position into the same-named fields, so callers must keep this order.
   * btnAppointment and btnChart share a type, so swapping them still compiles.
   */
  protected ItemHomeCardCourseMakeBinding(Object _bindingComponent, View _root, int _localFieldCount
      , android.widget.TextView textCourseTitle
      , android.widget.ImageView imageCover
      , android.view.View btnAppointment
      , android.view.View btnChart
  ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textCourseTitle = textCourseTitle;
    this.imageCover = imageCover;
    this.btnAppointment = btnAppointment;
    this.btnChart = btnChart;
  }
}
