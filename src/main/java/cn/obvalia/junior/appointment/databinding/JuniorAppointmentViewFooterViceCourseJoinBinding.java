package cn.obvalia.junior.appointment.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import android.widget.TextView;

/**
 * Binding of layout junior_appointment_view_footer_vice_course_join (the vice-course join footer). Written: the data-binding compiler makes it from the layout,
 * which the tree lacks; the views that its code looks up.
 */
public abstract class JuniorAppointmentViewFooterViceCourseJoinBinding extends ViewDataBinding {
    @NonNull
    public final TextView courseJoinText;

    protected JuniorAppointmentViewFooterViceCourseJoinBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView courseJoinText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.courseJoinText = courseJoinText;
    }
}
