package cn.obvalia.junior.appointment.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The views of layout appointment_appointment_header_teacher_filter that its code reads (written: the data-binding compiler makes it
 * from the layout, which the tree lacks).
 */
public abstract class AppointmentAppointmentHeaderTeacherFilterBinding extends ViewDataBinding {
  @NonNull
  public final androidx.compose.ui.platform.ComposeView filterView;

  protected AppointmentAppointmentHeaderTeacherFilterBinding(Object _bindingComponent, View _root, int _localFieldCount, androidx.compose.ui.platform.ComposeView filterView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.filterView = filterView;
  }
}
