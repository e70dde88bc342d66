/*
 * Declares the binding type for a dialog layout with a title, two content texts, a close image and
 * cancel and confirm buttons, and passes only the component, root and field count upward.
 */
package com.obvalia.base.appointment.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class AppointmentDialogFixAppointmentSuccessBinding extends ViewDataBinding {
  protected AppointmentDialogFixAppointmentSuccessBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView btnCancel, TextView btnConfirm, ImageView ivClose,
      TextView tvContent1, TextView tvContent2, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
