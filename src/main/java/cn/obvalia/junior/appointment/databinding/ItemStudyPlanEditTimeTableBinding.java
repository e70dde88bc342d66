package cn.obvalia.junior.appointment.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout item_study_plan_edit_time_table (a day of the study plan editor's time table). Written: the data-binding compiler makes it from the layout, which
 * the tree lacks; the views that its code reads.
 */
public abstract class ItemStudyPlanEditTimeTableBinding extends ViewDataBinding {
    @NonNull
    public final android.view.View divider;

    @NonNull
    public final android.widget.TextView endTimeText;

    @NonNull
    public final android.widget.TextView startTimeText;

    protected ItemStudyPlanEditTimeTableBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.view.View divider
        , android.widget.TextView endTimeText
        , android.widget.TextView startTimeText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.divider = divider;
        this.endTimeText = endTimeText;
        this.startTimeText = startTimeText;
    }
}
