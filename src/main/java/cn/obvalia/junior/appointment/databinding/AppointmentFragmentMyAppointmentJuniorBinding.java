/*
 * Holds typed references to the three views of the junior lesson list page: a navigation bar, an
 * image and a query list view. Each is set once through the constructor and never reassigned.
 */
package cn.obvalia.junior.appointment.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import android.widget.ImageView;
import cn.cydevex.ui.widget.queryview.QueryListView2;
import com.obvalia.talk.baseui.widgets.NavigationBarNew;

/**
 * Binding of layout appointment_fragment_my_appointment_junior (the junior lesson list). Written: the data-binding compiler makes it from the layout, which the tree lacks.
 */
public abstract class AppointmentFragmentMyAppointmentJuniorBinding extends ViewDataBinding {
    @NonNull
    public final NavigationBarNew clNavBar;
    @NonNull
    public final ImageView imgTrialTips;
    @NonNull
    public final QueryListView2 qvAppointment;

    /**
     * Argument order is fixed: the subclass passes mapBindings slots 1, 2 and 3 in this order, so
     * reordering either side mismatches the casts.
     */
    protected AppointmentFragmentMyAppointmentJuniorBinding(Object _bindingComponent, View _root, int _localFieldCount
        , NavigationBarNew clNavBar
        , ImageView imgTrialTips
        , QueryListView2 qvAppointment) {
        super(_bindingComponent, _root, _localFieldCount);
        this.clNavBar = clNavBar;
        this.imgTrialTips = imgTrialTips;
        this.qvAppointment = qvAppointment;
    }
}
