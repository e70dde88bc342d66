/*
 * Declares the binding type for a dialog layout with two content texts, a tips image and cancel
 * and confirm buttons, and passes only the component, root and field count upward.
 */
package com.obvalia.base.appointment.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class AppointmentDialogFixAppointmentConfirmBinding extends ViewDataBinding {
  protected AppointmentDialogFixAppointmentConfirmBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView btnCancel, TextView btnConfirm, ImageView ivRendavelTips,
      TextView tvContent1, TextView tvContent2) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
