package com.rendavel.classroom.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.Group;

import androidx.databinding.ViewDataBinding;

/**
 * Written (no file held it): the views OnlineClassRoomUserViewSSBindingImpl hands on, in its constructor's order, under
 * the names ClassRoomUserViewBinding reads; each field is set once, before any binding runs.
 */
public abstract class OnlineClassRoomUserViewSSBinding extends ViewDataBinding {
  public final Group footerView;

  public final Group overlayView;

  public final ImageView crownIcon;

  public final ImageView levelIcon;

  public final ImageView signalIcon;

  public final TextView statusText;

  public final TextView titleText;

  public final View rootView;

  protected OnlineClassRoomUserViewSSBinding(Object _bindingComponent, View _root, int _localFieldCount, Group footerView, Group overlayView, ImageView crownIcon, ImageView levelIcon, ImageView signalIcon, TextView statusText, TextView titleText, View rootView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.footerView = footerView;
    this.overlayView = overlayView;
    this.crownIcon = crownIcon;
    this.levelIcon = levelIcon;
    this.signalIcon = signalIcon;
    this.statusText = statusText;
    this.titleText = titleText;
    this.rootView = rootView;
  }
}
