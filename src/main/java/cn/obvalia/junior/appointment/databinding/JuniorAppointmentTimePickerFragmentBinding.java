/*
 * Holds the time picker page's views as final public fields, filled once by the constructor from
 * views a subclass has found. They include a navigation bar, an appointment type switch with its
 * indicator, a hint, a calendar, a list and a next text. Callers read and wire them directly, and
 * no bindable variable is declared.
 */
package cn.obvalia.junior.appointment.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The views of layout junior_appointment_time_picker_fragment that its code reads.
 */
public abstract class JuniorAppointmentTimePickerFragmentBinding extends ViewDataBinding {
  @NonNull
  public final com.obvalia.talk.baseui.widgets.NavigationBar clNavBar;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout clAppointmentType;

  @NonNull
  public final android.widget.TextView textSingleAppointment;

  @NonNull
  public final android.widget.TextView textFixAppointment;

  /**
   * A plain View, so callers may move or show it but cannot set text on it.
   */
  @NonNull
  public final android.view.View viewIndicator;

  @NonNull
  public final android.widget.TextView textAppointmentHint;

  @NonNull
  public final com.jalnerix.calendar.CalendarView calendarView;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView recyclerView;

  @NonNull
  public final android.widget.TextView textNext;

  /**
   * Arguments are assigned in the order they are listed, so a subclass must pass its views in
   * exactly this order.
   */
  protected JuniorAppointmentTimePickerFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount, com.obvalia.talk.baseui.widgets.NavigationBar clNavBar, androidx.constraintlayout.widget.ConstraintLayout clAppointmentType, android.widget.TextView textSingleAppointment, android.widget.TextView textFixAppointment, android.view.View viewIndicator, android.widget.TextView textAppointmentHint, com.jalnerix.calendar.CalendarView calendarView, androidx.recyclerview.widget.RecyclerView recyclerView, android.widget.TextView textNext) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clNavBar = clNavBar;
    this.clAppointmentType = clAppointmentType;
    this.textSingleAppointment = textSingleAppointment;
    this.textFixAppointment = textFixAppointment;
    this.viewIndicator = viewIndicator;
    this.textAppointmentHint = textAppointmentHint;
    this.calendarView = calendarView;
    this.recyclerView = recyclerView;
    this.textNext = textNext;
  }
}
