/*
 * Abstract binding with only a GridView and a navigation bar as final fields, set once in the
 * constructor; it exposes no root field, so callers reach the root view through getRoot() from the
 * base class.
 */
package com.obvalia.course.databinding;

import android.view.View;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.obvalia.talk.baseui.widgets.NavigationBarNew;

public abstract class ActivityCourseCategoryMoreBinding extends ViewDataBinding {
  @NonNull
  public final GridView gridView;

  @NonNull
  public final NavigationBarNew navigationBar;

  protected ActivityCourseCategoryMoreBinding(Object _bindingComponent, View _root,
      int _localFieldCount, GridView gridView, NavigationBarNew navigationBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.gridView = gridView;
    this.navigationBar = navigationBar;
  }
}
