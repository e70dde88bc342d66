/*
 * Abstract binding that keeps a navigation bar, a query list and a RelativeLayout root as final
 * fields, each taken once from the constructor's arguments in the order the concrete subclass
 * passes them.
 */
package com.obvalia.course.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.widget.queryview.QueryListView2;

import com.obvalia.talk.baseui.widgets.NavigationBarNew;

public abstract class ActivityClassCourseHistoryBinding extends ViewDataBinding {
  @NonNull
  public final NavigationBarNew navigationBar;

  @NonNull
  public final QueryListView2 queryListView;

  @NonNull
  public final RelativeLayout rootLayout;

  protected ActivityClassCourseHistoryBinding(Object _bindingComponent, View _root,
      int _localFieldCount, NavigationBarNew navigationBar, QueryListView2 queryListView,
      RelativeLayout rootLayout) {
    // The subclass passes 0 here since it registers no observable fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.navigationBar = navigationBar;
    this.queryListView = queryListView;
    this.rootLayout = rootLayout;
  }
}
