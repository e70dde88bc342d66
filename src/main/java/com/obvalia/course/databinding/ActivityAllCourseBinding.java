/*
 * Abstract binding that exposes three views of one layout as final fields, each set once by the
 * constructor from what the concrete subclass resolved and cast; rootLayout is the layout's root.
 */
package com.obvalia.course.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.widget.queryview.QueryListView2;

import com.obvalia.talk.baseui.widgets.NavigationBarNew;

public abstract class ActivityAllCourseBinding extends ViewDataBinding {
  @NonNull
  public final NavigationBarNew navigationBar;

  @NonNull
  public final QueryListView2 queryListView;

  @NonNull
  public final RelativeLayout rootLayout;

  /**
   * _localFieldCount goes straight to the base class; ActivityAllCourseBindingImpl passes 0 here
   * because it observes nothing.
   */
  protected ActivityAllCourseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      NavigationBarNew navigationBar, QueryListView2 queryListView, RelativeLayout rootLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.navigationBar = navigationBar;
    this.queryListView = queryListView;
    this.rootLayout = rootLayout;
  }
}
