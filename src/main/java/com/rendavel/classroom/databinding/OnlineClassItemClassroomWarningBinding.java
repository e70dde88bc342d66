/*
 * Abstract view binding that exposes two TextViews of one layout as final non-null fields, filled
 * by the constructor after the binding component, root and local field count go to
 * ViewDataBinding.
 */
package com.rendavel.classroom.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class OnlineClassItemClassroomWarningBinding extends ViewDataBinding {
  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView warningText;

  protected OnlineClassItemClassroomWarningBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView titleText, TextView warningText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
    this.warningText = warningText;
  }
}
