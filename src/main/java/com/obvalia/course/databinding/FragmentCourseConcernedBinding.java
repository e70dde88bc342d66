package com.obvalia.course.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The binding of layout fragment_course_concerned (written: the data-binding compiler makes it, and the tree lacks it):
 * the views its code reads, by id, with no variables.
 */
public abstract class FragmentCourseConcernedBinding extends ViewDataBinding {
  @NonNull
  public final com.obvalia.talk.baseui.widgets.NavigationBarNew navigationBar;

  protected FragmentCourseConcernedBinding(Object _bindingComponent, View _root, int _localFieldCount, com.obvalia.talk.baseui.widgets.NavigationBarNew navigationBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.navigationBar = navigationBar;
  }
}
