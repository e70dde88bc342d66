/*
 * Holds the eleven views the layout's binding passes in, each in a final public field set only by
 * the constructor, after the root and local field count go to ViewDataBinding. The constructor
 * takes twelve views but keeps no field for the Group, so parameters and fields do not line up one
 * to one.
 */
package com.rendavel.classroom.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import androidx.databinding.ViewDataBinding;

/**
 * Written (no file held it): the views OnlineClassRoomUserViewTSBindingImpl hands on, in its constructor's order, under
 * the names ClassRoomUserViewBinding reads; each field is set once, before any binding runs.
 */
public abstract class OnlineClassRoomUserViewTSBinding extends ViewDataBinding {
  public final ImageView avatarIcon;

  public final ImageView badgeIcon;

  public final ImageView borderIcon;

  public final ImageView cameraIcon;

  public final ImageView crownIcon;

  public final ImageView handIcon;

  public final ImageView micIcon;

  public final TextView scoreText;

  public final TextView titleText;

  public final ConstraintLayout container;

  /**
   * Its own parameter, kept apart from the _root handed to the base class.
   */
  public final View rootView;

  /**
   * Callers must pass the views in this order, with the Group between handIcon and micIcon, or
   * every later field gets the wrong view.
   */
  protected OnlineClassRoomUserViewTSBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView avatarIcon, ImageView badgeIcon, ImageView borderIcon, ImageView cameraIcon, ImageView crownIcon, ImageView handIcon, Group group, ImageView micIcon, TextView scoreText, TextView titleText, ConstraintLayout container, View rootView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avatarIcon = avatarIcon;
    this.badgeIcon = badgeIcon;
    this.borderIcon = borderIcon;
    this.cameraIcon = cameraIcon;
    this.crownIcon = crownIcon;
    this.handIcon = handIcon;
    this.micIcon = micIcon;
    this.scoreText = scoreText;
    this.titleText = titleText;
    this.container = container;
    this.rootView = rootView;
  }
}
