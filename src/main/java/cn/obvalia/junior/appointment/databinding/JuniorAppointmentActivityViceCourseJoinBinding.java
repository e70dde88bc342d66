package cn.obvalia.junior.appointment.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout junior_appointment_activity_vice_course_join: the vice course join page, a container for its fragment.
 */
public abstract class JuniorAppointmentActivityViceCourseJoinBinding extends ViewDataBinding {
  protected JuniorAppointmentActivityViceCourseJoinBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
