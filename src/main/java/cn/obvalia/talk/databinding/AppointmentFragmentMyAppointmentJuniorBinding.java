/*
 * Base binding for the junior my-appointments screen. It exposes the navigation bar, trial-tips
 * image and query list as public final fields. The constructor forwards the component, root and
 * field count to ViewDataBinding and assigns the three views in parameter order.
 */
package cn.obvalia.talk.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.widget.queryview.QueryListView;

import com.obvalia.talk.baseui.widgets.NavigationBarNew;

public abstract class AppointmentFragmentMyAppointmentJuniorBinding extends ViewDataBinding {

    @NonNull
    public final NavigationBarNew navigationBar;
    @NonNull
    public final ImageView imgTrialTips;
    @NonNull
    public final QueryListView appointmentQueryList;

    /**
     * The order is bar, image, list, which the subclass follows when passing slots 1, 3 and 2.
     */
    protected AppointmentFragmentMyAppointmentJuniorBinding(Object bindingComponent, View root_, int localFieldCount
        , NavigationBarNew navigationBar
        , ImageView imgTrialTips
        , QueryListView appointmentQueryList
        ) {
        super(bindingComponent, root_, localFieldCount);
        this.navigationBar = navigationBar;
        this.imgTrialTips = imgTrialTips;
        this.appointmentQueryList = appointmentQueryList;
    }

}
