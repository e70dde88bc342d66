/*
 * Exposes the course list, the homework container and two homework texts of a homepage course view
 * as public fields. A subclass maps them from the inflated views and binds no data to them.
 */
package com.rendavel.junior.home.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class HomepageViewCourseBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ConstraintLayout courseContainer;

  @NonNull
  public final TextView myHomeworkText;

  @NonNull
  public final TextView doHomeworkText;

  /**
   * The homework icon and title views are received in order with the rest but are not kept as
   * fields.
   */
  protected HomepageViewCourseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivHomeWork, RecyclerView recyclerView, ConstraintLayout courseContainer,
      TextView myHomeworkText, TextView doHomeworkText, TextView tvHomeworkTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
    this.courseContainer = courseContainer;
    this.myHomeworkText = myHomeworkText;
    this.doHomeworkText = doHomeworkText;
  }
}
