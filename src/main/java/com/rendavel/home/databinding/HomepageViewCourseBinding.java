/*
 * Holds the course card's views as final fields, each set once in the constructor, so callers
 * reach a view through a field instead of looking it up by id.
 */
package com.rendavel.home.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Written (the tree holds only its Impl): the course card's views, in the order the Impl hands
 * them on, named as HomepageCourseView reads them.
 */
public abstract class HomepageViewCourseBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivHomeWork;

  @NonNull
  public final RecyclerView recyclerCourseContainer;

  @NonNull
  public final RecyclerView recyclerVideoCourse;

  @NonNull
  public final ConstraintLayout rlHomeworkContainer;

  @NonNull
  public final TextView tvGoFinish;

  @NonNull
  public final TextView tvHomeworkTip;

  @NonNull
  public final TextView tvHomeworkTitle;

  /**
   * Parameters arrive in field order, and callers must keep it; the two RecyclerViews and three
   * TextViews share types, so swapped arguments would compile and bind the wrong view.
   */
  protected HomepageViewCourseBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView ivHomeWork, RecyclerView recyclerCourseContainer, RecyclerView recyclerVideoCourse, ConstraintLayout rlHomeworkContainer, TextView tvGoFinish, TextView tvHomeworkTip, TextView tvHomeworkTitle) {
    // The root and field count reach ViewDataBinding before any view is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.ivHomeWork = ivHomeWork;
    this.recyclerCourseContainer = recyclerCourseContainer;
    this.recyclerVideoCourse = recyclerVideoCourse;
    this.rlHomeworkContainer = rlHomeworkContainer;
    this.tvGoFinish = tvGoFinish;
    this.tvHomeworkTip = tvHomeworkTip;
    this.tvHomeworkTitle = tvHomeworkTitle;
  }
}
