package com.obvalia.course.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The binding of layout activity_sub_category (written: the data-binding compiler makes it, and the tree lacks it):
 * the views its code reads, by id, with no variables.
 */
public abstract class ActivitySubCategoryBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ListView listView;

  @NonNull
  public final com.obvalia.talk.baseui.widgets.NavigationBarNew navigationBar;

  protected ActivitySubCategoryBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ListView listView, com.obvalia.talk.baseui.widgets.NavigationBarNew navigationBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.listView = listView;
    this.navigationBar = navigationBar;
  }
}
