/*
 * Abstract binding for a layout whose one referenced view is a FrameLayout, held in a final field
 * set once by the subclass constructor.
 */
package com.rendavel.home.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ActivityJuniorAllCourseBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout frameLayout;
  
  protected ActivityJuniorAllCourseBinding(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout frameLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.frameLayout = frameLayout;
  }
}
