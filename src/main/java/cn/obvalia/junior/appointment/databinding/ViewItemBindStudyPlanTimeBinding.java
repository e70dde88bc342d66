/*
 * Declares the views and variables of the study plan time item: three view references fixed at
 * construction, plus the schedule item and click presenter that a subclass fills and reads.
 */
package cn.obvalia.junior.appointment.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import cn.obvalia.junior.appointment.studyplan.model.ScheduleItem;

import com.obvalia.talk.baseui.databinding.ItemClickPresenter;

public abstract class ViewItemBindStudyPlanTimeBinding extends ViewDataBinding {
    /**
     * Both variables stay null until they are set. The three views are final and do not change
     * after the constructor.
     */
    protected ScheduleItem scheduleItem;
    protected ItemClickPresenter mPresenter;
    public final ImageView icon;
    public final TextView startTimeView;
    public final TextView endTimeView;

    protected ViewItemBindStudyPlanTimeBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView icon
        , TextView startTimeView
        , TextView endTimeView
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.icon = icon;
        this.startTimeView = startTimeView;
        this.endTimeView = endTimeView;
    }
}
