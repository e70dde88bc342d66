package cn.obvalia.picture.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding of the layout activity_select_pictures (written: the data-binding compiler makes it from the layout, and
 * the tree lacks it): the navigation bar that SelectLocalPicturesActivity reads.
 */
public abstract class ActivitySelectPicturesBinding extends ViewDataBinding {
  public final com.obvalia.talk.baseui.widgets.NavigationBarNew navigationBar;

  protected ActivitySelectPicturesBinding(Object _bindingComponent, View _root, int _localFieldCount,
      com.obvalia.talk.baseui.widgets.NavigationBarNew navigationBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.navigationBar = navigationBar;
  }
}
