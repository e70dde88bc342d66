/*
 * Declares the task-center binding: the three views that carry ids in the layout, and the handlers
 * variable. A subclass supplies the handlers setter, and getHandlers reads the stored field.
 */
package cn.obvalia.servicer.taskcenter.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import cn.obvalia.servicer.taskcenter.main.TaskCenterActivity;

import com.obvalia.talk.baseui.widgets.NavigationBarNew;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * The binding of servicer_profile_activity_task_center (the teacher's task center), in the
 * data-binding generator's form, with the views and the variable that screen reads.
 */
public abstract class TaskCenterBinding extends ViewDataBinding {
  /**
   * Each view is final and non-null, so a subclass must pass in the views it found in the inflated
   * layout.
   */
  @NonNull
  public final RecyclerView rvTaskCetner;

  @NonNull
  public final SmartRefreshLayout srlLessonConsumeRecord;

  @NonNull
  public final NavigationBarNew titlebar;

  @Bindable
  protected TaskCenterActivity mHandlers;

  protected TaskCenterBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView rvTaskCetner, SmartRefreshLayout srlLessonConsumeRecord, NavigationBarNew titlebar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rvTaskCetner = rvTaskCetner;
    this.srlLessonConsumeRecord = srlLessonConsumeRecord;
    this.titlebar = titlebar;
  }

  public abstract void setHandlers(@Nullable TaskCenterActivity handlers);

  @Nullable
  public TaskCenterActivity getHandlers() {
    return mHandlers;
  }
}
