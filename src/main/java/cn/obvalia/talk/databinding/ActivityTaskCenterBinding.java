/*
 * Declares the task center screen's six views as final fields, plus one @Bindable activity
 * variable. ActivityTaskCenterBindingImpl passes in the views it finds by id and implements
 * setActivity, which stores the activity and schedules a rebind.
 */
package cn.obvalia.talk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import cn.obvalia.talk.module.taskcenter.view.TaskCenterActivity;

/**
 * The binding of activity_task_center (TaskCenterActivity), in the data-binding generator's form,
 * with the views that screen reads and its activity variable.
 */
public abstract class ActivityTaskCenterBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.FrameLayout flLoading;
    @NonNull
    public final android.widget.ListView listTasksGroup;
    @NonNull
    public final android.widget.LinearLayout llTaskCenterEmpty;
    @NonNull
    public final com.airbnb.lottie.LottieAnimationView loadingView;
    @NonNull
    public final com.obvalia.talk.baseui.widgets.NavigationBarNew navigationBar;
    @NonNull
    public final android.widget.TextView signInView;

    /**
     * Protected so that only the subclass writes it. getActivity returns whatever setActivity last
     * stored: null before the first call, or after a null is set.
     */
    @Bindable
    protected TaskCenterActivity mActivity;

    /**
     * The views are stored in argument order. The Impl passes them in the order of its id map's
     * slots 1 to 6, and passes 0 local fields because it observes none.
     */
    protected ActivityTaskCenterBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.FrameLayout flLoading, android.widget.ListView listTasksGroup, android.widget.LinearLayout llTaskCenterEmpty, com.airbnb.lottie.LottieAnimationView loadingView, com.obvalia.talk.baseui.widgets.NavigationBarNew navigationBar, android.widget.TextView signInView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.flLoading = flLoading;
        this.listTasksGroup = listTasksGroup;
        this.llTaskCenterEmpty = llTaskCenterEmpty;
        this.loadingView = loadingView;
        this.navigationBar = navigationBar;
        this.signInView = signInView;
    }

    public abstract void setActivity(@Nullable TaskCenterActivity activity);

    @Nullable
    public TaskCenterActivity getActivity() {
        return mActivity;
    }
}
