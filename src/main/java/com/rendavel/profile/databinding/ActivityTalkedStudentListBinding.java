package com.rendavel.profile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of the layout activity_talked_student_list (written: the data-binding compiler makes it from the layout, and
 * the tree lacks it), with the views its code reads: navBar, queryListView.
 */
public abstract class ActivityTalkedStudentListBinding extends ViewDataBinding {
  @NonNull
  public final com.obvalia.talk.baseui.widgets.NavigationBarNew navBar;

  @NonNull
  public final cn.cydevex.ui.widget.queryview.QueryListView2 queryListView;

  protected ActivityTalkedStudentListBinding(Object _bindingComponent, View _root, int _localFieldCount, com.obvalia.talk.baseui.widgets.NavigationBarNew navBar, cn.cydevex.ui.widget.queryview.QueryListView2 queryListView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.navBar = navBar;
    this.queryListView = queryListView;
  }
}
