/*
 * Base binding for the my-appointments fragment. It keeps the list, refresh layout, trial-tips
 * image and empty-state views as public final fields for the fragment to use. The subclass locates
 * the views and calls the constructor in its parameter order. The constructor forwards the
 * component, root and count to ViewDataBinding and then assigns the fields.
 */
package cn.obvalia.talk.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public abstract class AppointmentFragmentMyAppointmentBinding extends ViewDataBinding {

    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final ImageView imgTrialTips;
    @NonNull
    public final LinearLayout llEmptyAppointment;
    @NonNull
    public final SmartRefreshLayout refreshLayout;
    @NonNull
    public final TextView tvEmptyPrompt;
    @NonNull
    public final TextView tvStartFreeTrial;

    /**
     * Parameter order must match the subclass's call: recyclerView comes first and refreshLayout
     * fifth, while the layout puts them in slots 2 and 1.
     */
    protected AppointmentFragmentMyAppointmentBinding(Object bindingComponent, View root_, int localFieldCount
        , RecyclerView recyclerView
        , ImageView imgTrialTips
        , ImageView ivEmptyPhoto
        , LinearLayout llEmptyAppointment
        , SmartRefreshLayout refreshLayout
        , TextView tvEmptyPrompt
        , TextView tvStartFreeTrial
        ) {
        super(bindingComponent, root_, localFieldCount);
        this.recyclerView = recyclerView;
        this.imgTrialTips = imgTrialTips;
        this.llEmptyAppointment = llEmptyAppointment;
        this.refreshLayout = refreshLayout;
        this.tvEmptyPrompt = tvEmptyPrompt;
        this.tvStartFreeTrial = tvStartFreeTrial;
    }

}
