package cn.obvalia.junior.appointment.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout junior_appointment_view_item_vice_course_schedule (a vice-course schedule row). Written: the data-binding compiler makes it from the layout, which
 * the tree lacks; nothing in the tree reads a view of it, so the root only.
 */
public abstract class JuniorAppointmentViewItemViceCourseScheduleBinding extends ViewDataBinding {
    protected JuniorAppointmentViewItemViceCourseScheduleBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
