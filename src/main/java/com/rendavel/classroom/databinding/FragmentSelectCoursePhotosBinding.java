/*
 * Abstract view binding that exposes three views of one layout as final non-null fields: a
 * FrameLayout, a NavigationBarNew and the root RelativeLayout. The constructor stores them after
 * passing the binding component, root and local field count up to ViewDataBinding; the subclass
 * supplies the views.
 */
package com.rendavel.classroom.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.obvalia.talk.baseui.widgets.NavigationBarNew;

public abstract class FragmentSelectCoursePhotosBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout photoContainer;

  @NonNull
  public final NavigationBarNew navigationBar;

  @NonNull
  public final RelativeLayout rootLayout;

  protected FragmentSelectCoursePhotosBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FrameLayout photoContainer, NavigationBarNew navigationBar,
      RelativeLayout rootLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.photoContainer = photoContainer;
    this.navigationBar = navigationBar;
    this.rootLayout = rootLayout;
  }
}
