/*
 * Holds seven views of the single-class detail layout as public final fields that a screen reads
 * directly. A subclass finds the views and passes them in through the protected constructor, after
 * which they cannot be replaced.
 */
package com.obvalia.course.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The binding of activity_single_class_detail (written: the data-binding compiler makes it, and the tree lacks it):
 * the views its code reads, by id, with no variables.
 */
public abstract class ActivitySingleClassDetailBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView btnAction;

  @NonNull
  public final android.widget.TextView btnAppointment;

  @NonNull
  public final android.widget.TextView btnFreeTrial;

  @NonNull
  public final cn.cydevex.ui.widget.queryview.QueryListView2 lessonListView;

  @NonNull
  public final com.obvalia.talk.baseui.widgets.NavigationBarNew navBar;

  @NonNull
  public final android.widget.TextView tvError;

  @NonNull
  public final android.widget.LinearLayout vgBottom;

  /**
   * The base constructor runs first, receiving the component, root and local field count. The
   * NonNull marks are declarations only: each view argument is then stored exactly as given.
   */
  protected ActivitySingleClassDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView btnAction, android.widget.TextView btnAppointment, android.widget.TextView btnFreeTrial, cn.cydevex.ui.widget.queryview.QueryListView2 lessonListView, com.obvalia.talk.baseui.widgets.NavigationBarNew navBar, android.widget.TextView tvError, android.widget.LinearLayout vgBottom) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnAction = btnAction;
    this.btnAppointment = btnAppointment;
    this.btnFreeTrial = btnFreeTrial;
    this.lessonListView = lessonListView;
    this.navBar = navBar;
    this.tvError = tvError;
    this.vgBottom = vgBottom;
  }
}
