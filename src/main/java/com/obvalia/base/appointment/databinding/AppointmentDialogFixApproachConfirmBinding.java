package com.obvalia.base.appointment.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The binding of the approach-confirm dialog layout (written: the data-binding compiler makes it, and
 * the tree lacks it): the views with ids, in the order its Impl passes them, with no variables.
 */
public abstract class AppointmentDialogFixApproachConfirmBinding extends ViewDataBinding {
  @NonNull
  public final TextView c;

  @NonNull
  public final TextView d;

  @NonNull
  public final TextView v;

  @NonNull
  public final TextView w;

  @NonNull
  public final ImageView A;

  @NonNull
  public final TextView C;

  protected AppointmentDialogFixApproachConfirmBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView c, TextView d, TextView v, TextView w, ImageView A, TextView C) {
    super(_bindingComponent, _root, _localFieldCount);
    this.c = c;
    this.d = d;
    this.v = v;
    this.w = w;
    this.A = A;
    this.C = C;
  }
}
