/*
 * Abstract binding holding a plain ListView, a navigation bar and the RelativeLayout root, each
 * assigned once from the constructor; the concrete subclass resolves and casts the views before
 * passing them in.
 */
package com.obvalia.course.databinding;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.obvalia.talk.baseui.widgets.NavigationBarNew;

public abstract class ActivityCourseCategoryBinding extends ViewDataBinding {
  @NonNull
  public final ListView listView;

  @NonNull
  public final NavigationBarNew navigationBar;

  @NonNull
  public final RelativeLayout rootLayout;

  /**
   * listView comes first here although its slot is 2.
   */
  protected ActivityCourseCategoryBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ListView listView, NavigationBarNew navigationBar,
      RelativeLayout rootLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.listView = listView;
    this.navigationBar = navigationBar;
    this.rootLayout = rootLayout;
  }
}
