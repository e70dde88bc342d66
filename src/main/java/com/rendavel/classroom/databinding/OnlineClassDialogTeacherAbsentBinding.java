package com.rendavel.classroom.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The teacher-absent dialog's binding (written: OnlineClassDialogTeacherAbsentBindingImpl extends it and no
 * file holds it): the views the Impl hands its constructor, in its order and types, named by what
 * TeacherAbnormalDialog shows in them.
 */
public abstract class OnlineClassDialogTeacherAbsentBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout buttonsLayout;

  @NonNull
  public final TextView firstButton;

  @NonNull
  public final TextView secondButton;

  @NonNull
  public final TextView contentText;

  @NonNull
  public final TextView tipText;

  @NonNull
  public final TextView titleText;

  protected OnlineClassDialogTeacherAbsentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout buttonsLayout, TextView firstButton, TextView secondButton,
      TextView contentText, TextView tipText, TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonsLayout = buttonsLayout;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.contentText = contentText;
    this.tipText = tipText;
    this.titleText = titleText;
  }
}
