/*
 * Keeps typed references to the eight named views of this list item: two line views, an icon, a
 * title, a card container, a circle image and two marker views. The generated subclass passes them
 * once through the protected constructor, and outside code sets their state.
 */
package com.obvalia.padmain.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * One item of the pad home page list (item_item_course.xml): the views its adapter sets.
 */
public abstract class ItemItemCourseBinding extends ViewDataBinding {
  @NonNull
  public final android.view.View startLine;

  @NonNull
  public final android.view.View endLine;

  @NonNull
  public final android.widget.ImageView iconImage;

  @NonNull
  public final android.widget.TextView titleText;

  @NonNull
  public final android.view.View cardLayout;

  @NonNull
  public final android.widget.ImageView circleImage;

  @NonNull
  public final android.view.View checkView;

  @NonNull
  public final android.view.View flagView;

  /**
   * Parameters are positional. startLine, endLine, cardLayout, checkView and flagView are all
   * plain Views, so a misordered call compiles but wires the wrong view to a field.
   */
  protected ItemItemCourseBinding(Object _bindingComponent, View _root, int _localFieldCount
      , android.view.View startLine
      , android.view.View endLine
      , android.widget.ImageView iconImage
      , android.widget.TextView titleText
      , android.view.View cardLayout
      , android.widget.ImageView circleImage
      , android.view.View checkView
      , android.view.View flagView
  ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.startLine = startLine;
    this.endLine = endLine;
    this.iconImage = iconImage;
    this.titleText = titleText;
    this.cardLayout = cardLayout;
    this.circleImage = circleImage;
    this.checkView = checkView;
    this.flagView = flagView;
  }
}
