package cn.obvalia.moments.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * The views of the moments page's layout that MomentsFragment reads: its navigation bar (written: the data
 * binding generator makes this class, and the tree lacks it).
 */
public abstract class MomentsFragmentMomentsBinding extends ViewDataBinding {
  public final android.view.View navBar;

  protected MomentsFragmentMomentsBinding(Object _bindingComponent, View _root, int _localFieldCount, android.view.View navBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.navBar = navBar;
  }
}
