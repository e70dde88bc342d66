package cn.obvalia.talk.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of view_item_appointment_list_tip (one row of the appointment tip dialog): the tip's title
 * and text, as AppointmentDialogTipAdapter reads them.
 */
public abstract class ViewItemAppointmentListTipBinding extends ViewDataBinding {

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView tipText;

  protected ViewItemAppointmentListTipBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView titleText, TextView tipText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
    this.tipText = tipText;
  }
}
