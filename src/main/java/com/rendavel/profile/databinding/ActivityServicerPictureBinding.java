/*
 * Exposes six views of its layout as final fields: a button, a divider, a navigation bar, two
 * layouts and a grid. A subclass constructor passes them in once after locating them, so screen
 * code can reach each view directly. Nothing in this type observes or changes them.
 */
package com.rendavel.profile.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.widget.queryview.QueryGridView2;

import com.obvalia.talk.baseui.widgets.NavigationBarNew;
import com.obvalia.talk.baseui.widgets.NoShadowButton;

public abstract class ActivityServicerPictureBinding extends ViewDataBinding {
  @NonNull
  public final NoShadowButton submitButton;

  @NonNull
  public final View divider;

  @NonNull
  public final NavigationBarNew navigationBar;

  /**
   * Stored under this name whatever its place in the tree; the subclass passes its root view here.
   */
  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final RelativeLayout bottomLayout;

  @NonNull
  public final QueryGridView2 gridView;

  /**
   * A subclass must pass the six views in this exact parameter order, since each argument is
   * assigned to the field of the same position.
   */
  protected ActivityServicerPictureBinding(Object _bindingComponent, View _root,
      int _localFieldCount, NoShadowButton submitButton, View divider,
      NavigationBarNew navigationBar, RelativeLayout headerLayout, RelativeLayout bottomLayout,
      QueryGridView2 gridView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.submitButton = submitButton;
    this.divider = divider;
    this.navigationBar = navigationBar;
    this.headerLayout = headerLayout;
    this.bottomLayout = bottomLayout;
    this.gridView = gridView;
  }
}
