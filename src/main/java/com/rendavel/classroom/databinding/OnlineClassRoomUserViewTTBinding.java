/*
 * Keeps the ten views the layout's binding passes in, one final public field per view parameter in
 * the same order, after the root and local field count go to ViewDataBinding. bodyView is a
 * ConstraintLayout Group, whose visibility applies to every view it references, while footerView
 * and overlayView are plain Views.
 */
package com.rendavel.classroom.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.Group;

import androidx.databinding.ViewDataBinding;

/**
 * Written (no file held it): the views OnlineClassRoomUserViewTTBindingImpl hands on, in its constructor's order, under
 * the names ClassRoomUserViewBinding reads; each field is set once, before any binding runs.
 */
public abstract class OnlineClassRoomUserViewTTBinding extends ViewDataBinding {
  public final Group bodyView;

  public final ImageView crownIcon;

  public final ImageView levelIcon;

  public final ImageView signalIcon;

  public final ImageView starIcon;

  public final TextView nameText;

  public final TextView timeText;

  public final TextView titleText;

  public final View footerView;

  public final View overlayView;

  /**
   * Arguments are matched by position: swapping two of the same type, such as the three TextViews,
   * compiles but binds the wrong view.
   */
  protected OnlineClassRoomUserViewTTBinding(Object _bindingComponent, View _root, int _localFieldCount, Group bodyView, ImageView crownIcon, ImageView levelIcon, ImageView signalIcon, ImageView starIcon, TextView nameText, TextView timeText, TextView titleText, View footerView, View overlayView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bodyView = bodyView;
    this.crownIcon = crownIcon;
    this.levelIcon = levelIcon;
    this.signalIcon = signalIcon;
    this.starIcon = starIcon;
    this.nameText = nameText;
    this.timeText = timeText;
    this.titleText = titleText;
    this.footerView = footerView;
    this.overlayView = overlayView;
  }
}
