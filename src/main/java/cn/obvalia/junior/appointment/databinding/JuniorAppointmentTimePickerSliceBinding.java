/*
 * Holds the slice layout's single text view as a final field, set once by the constructor from the
 * view the subclass finds; the root goes to ViewDataBinding.
 */
package cn.obvalia.junior.appointment.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The views of layout junior_appointment_time_picker_slice that its code reads.
 */
public abstract class JuniorAppointmentTimePickerSliceBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView sliceText;

  protected JuniorAppointmentTimePickerSliceBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView sliceText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.sliceText = sliceText;
  }
}
