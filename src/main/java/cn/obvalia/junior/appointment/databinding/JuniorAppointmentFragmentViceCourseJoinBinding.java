/*
 * Holds the vice course join page's views as final public fields, plus the fragment variable the
 * page binds to. The constructor stores views a subclass has already found. setFragment is left
 * abstract so the subclass can record the fragment and schedule a rebind, while getFragment
 * returns the last value stored, which may be null.
 */
package cn.obvalia.junior.appointment.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import cn.cydevex.ui.widget.queryview.QueryListView2;
import cn.obvalia.junior.appointment.vicecourse.join.ViceCourseJoinFragment;
import com.obvalia.talk.baseui.widgets.NavigationBarNew;

/**
 * Binding of layout junior_appointment_fragment_vice_course_join (the vice-course join page). Written: the data-binding compiler makes it from the layout,
 * which the tree lacks; the views that its code looks up.
 */
public abstract class JuniorAppointmentFragmentViceCourseJoinBinding extends ViewDataBinding {
    @NonNull
    public final NavigationBarNew clNavBar;

    @NonNull
    public final TextView confirmButton;

    @NonNull
    public final View placeholderView;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final QueryListView2 statusView;

    @Bindable
    protected ViceCourseJoinFragment mFragment;

    protected JuniorAppointmentFragmentViceCourseJoinBinding(Object _bindingComponent, View _root, int _localFieldCount
        , NavigationBarNew clNavBar
        , TextView confirmButton
        , View placeholderView
        , RecyclerView recyclerView
        , QueryListView2 statusView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.clNavBar = clNavBar;
        this.confirmButton = confirmButton;
        this.placeholderView = placeholderView;
        this.recyclerView = recyclerView;
        this.statusView = statusView;
    }

    /**
     * Null is allowed; the subclass then removes the confirm button's click listener.
     */
    public abstract void setFragment(@Nullable ViceCourseJoinFragment fragment);

    @Nullable
    public ViceCourseJoinFragment getFragment() {
        return mFragment;
    }
}
