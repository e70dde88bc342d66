/*
 * Abstract binding for a layout with a navigation bar and a query list under a RelativeLayout
 * root; the three final fields are set once from the constructor's arguments, which the concrete
 * subclass supplies already cast.
 */
package com.obvalia.course.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.widget.queryview.QueryListView2;

import com.obvalia.talk.baseui.widgets.NavigationBarNew;

public abstract class ActivityCategoryDetailMultiClassBinding extends ViewDataBinding {
  @NonNull
  public final NavigationBarNew navigationBar;

  @NonNull
  public final QueryListView2 queryListView;

  @NonNull
  public final RelativeLayout rootLayout;

  /**
   * Parameter order must match the subclass's super call, argument for argument.
   */
  protected ActivityCategoryDetailMultiClassBinding(Object _bindingComponent, View _root,
      int _localFieldCount, NavigationBarNew navigationBar, QueryListView2 queryListView,
      RelativeLayout rootLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.navigationBar = navigationBar;
    this.queryListView = queryListView;
    this.rootLayout = rootLayout;
  }
}
