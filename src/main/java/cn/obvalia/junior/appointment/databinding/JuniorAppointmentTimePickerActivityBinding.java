/*
 * Exposes the time picker page's fragment container as a final public field, which the constructor
 * stores after the superclass call.
 */
package cn.obvalia.junior.appointment.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The views of layout junior_appointment_time_picker_activity that its code reads.
 */
public abstract class JuniorAppointmentTimePickerActivityBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.FrameLayout fragmentContainer;

  /**
   * The container is passed in by the subclass, which uses the root view itself.
   */
  protected JuniorAppointmentTimePickerActivityBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.FrameLayout fragmentContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fragmentContainer = fragmentContainer;
  }
}
